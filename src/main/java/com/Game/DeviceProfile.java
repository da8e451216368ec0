/*
 * Builds one platform's key tables and mode flags. The constructor picks a layout from the
 * platform number, 0 to 4, and fills every direction, fire, soft, pause and alternate array. For
 * some platform and codePrefix pairs with GameUtil.soundOn set, it also overwrites GameUtil's view
 * size and flags. An unknown platform number leaves every table null and both flags false.
 */
package com.Game;

class DeviceProfile {
    /**
     * True for platforms 0 and 2; false for 1, 3, 4 and any unknown platform.
     */
    protected boolean isFirstMode;
    /**
     * True for platforms 0 to 3; false for platform 4 and unknown platforms.
     */
    protected boolean isActive;
    /**
     * Each digit field holds its character's value, so keyCode2 is 50. Field initialisers run
     * before the constructor body, so the tables below copy these values.
     */
    protected int keyCode0 = '0';
    protected int keyCode1 = '1';
    protected int keyCode2 = '2';
    protected int keyCode3 = '3';
    protected int keyCode4 = '4';
    protected int keyCode5 = '5';
    protected int keyCode6 = '6';
    protected int keyCode7 = '7';
    protected int keyCode8 = '8';
    protected int keyCode9 = '9';
    protected int keyStar = '*';
    protected int keyPound = '#';
    /**
     * Keys that no table maps to an action; KeyCombo counts presses of these.
     */
    protected int[] keyCodes = {keyStar, keyPound};
    /**
     * Each table lists the raw key codes treated as that action on the chosen platform. Their
     * lengths differ by platform: fireKeys holds two codes on platforms 0 to 3 but one on platform
     * 4.
     */
    protected int[] upKeys;
    protected int[] downKeys;
    protected int[] leftKeys;
    protected int[] rightKeys;
    protected int[] fireKeys;
    protected int[] softKeys1;
    protected int[] softKeys2;
    protected int[] pauseKeys;
    protected int[] altKeys0;
    protected int[] altKeys1;
    protected int[] altKeys2;

    public DeviceProfile(short platform, String platformInfo) {
        switch (platform) {
            case 0:
            case 1:
            case 3: {
                // Screen overrides apply only to platform 1 with GameUtil.soundOn set, chosen by
                // GameUtil.codePrefix. Each one fixes viewWidth and viewHeight and clears
                // useCanvasSize.
                if (platform == 1 && GameUtil.soundOn && GameUtil.codePrefix.equals("S40")) {
                    GameUtil.viewWidth = 128;
                    GameUtil.viewHeight = 128;
                    GameUtil.useCanvasSize = false;
                }
                if (platform == 1 && GameUtil.soundOn && GameUtil.codePrefix.equals("6670")) {
                    GameUtil.viewWidth = 176;
                    GameUtil.viewHeight = 208;
                    GameUtil.useCanvasSize = false;
                    // This prefix also clears fastMode, which OffscreenBuffer.drawTo reads to
                    // decide whether to request a garbage collection.
                    GameUtil.fastMode = false;
                }
                this.isFirstMode = (platform == 0);
                this.isActive = true;
                this.upKeys = new int[]{-1, 1, this.keyCode2};
                this.downKeys = new int[]{-2, 2, this.keyCode8};
                this.leftKeys = new int[]{-3, 3, this.keyCode4};
                this.rightKeys = new int[]{-4, 4, this.keyCode6};
                this.fireKeys = new int[]{-5, 5};
                this.softKeys1 = new int[]{-6};
                this.softKeys2 = new int[]{-7};
                // -48 - 5 evaluates to -53, the negative of the second entry; every known platform
                // shares this pause pair.
                this.pauseKeys = new int[]{-48 - 5, 53};
                // These evaluate to -50, -52 and -55; platform 4 uses the positive values instead.
                this.altKeys0 = new int[]{-48 - 2};
                this.altKeys1 = new int[]{-48 - 4};
                this.altKeys2 = new int[]{-48 - 7};
                break;
            }

            // Platform 2 numbers its directions, fire and soft keys differently from platforms 0,
            // 1 and 3, and it accepts both signs for each soft key.
            case 2: {
                this.isFirstMode = true;
                this.isActive = true;
                this.upKeys = new int[]{-1, 1, this.keyCode2};
                this.downKeys = new int[]{-6, 6, this.keyCode8};
                this.leftKeys = new int[]{-2, 2, this.keyCode4};
                this.rightKeys = new int[]{-5, 5, this.keyCode6};
                this.fireKeys = new int[]{-20, 20};
                this.softKeys1 = new int[]{-21, 21};
                this.softKeys2 = new int[]{-22, 22};
                this.pauseKeys = new int[]{-48 - 5, 53};
                this.altKeys0 = new int[]{-48 - 2};
                this.altKeys1 = new int[]{-48 - 4};
                this.altKeys2 = new int[]{-48 - 7};
                break;
            }

            case 4: {
                if (platform == 4 && GameUtil.soundOn && GameUtil.codePrefix.equals("813")) {
                    GameUtil.viewWidth = 240;
                    GameUtil.viewHeight = 260;
                    GameUtil.useCanvasSize = false;
                }
                this.isFirstMode = false;
                this.isActive = false;
                this.upKeys = new int[]{1, this.keyCode2};
                this.downKeys = new int[]{6, this.keyCode8};
                this.leftKeys = new int[]{2, this.keyCode4};
                this.rightKeys = new int[]{5, this.keyCode6};
                this.fireKeys = new int[]{8};
                this.softKeys1 = new int[]{21};
                this.softKeys2 = new int[]{22};
                this.pauseKeys = new int[]{-48 - 5, 53};
                // 50, 52 and 55 equal keyCode2, keyCode4 and keyCode7. So on this platform 50
                // appears in both altKeys0 and upKeys, and 52 in both altKeys1 and leftKeys.
                this.altKeys0 = new int[]{50};
                this.altKeys1 = new int[]{52};
                this.altKeys2 = new int[]{55};
                break;
            }

            // An unknown platform sets no field here.
            default:
                break;
        }
    }
}
