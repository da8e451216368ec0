package com.Game;

// Sprite data: the image, the kind number, each frame's parts and bounds, and the animations.

class Actor
{
    String imagePath;
    /**
     * The kind number ObjectFactory created this data for.
     */
    int id;
    /**
     * Per frame, per part: x, y, index into partRects, flags.
     */
    int[][][] partList;
    /**
     * Per frame: hitBottom, hitLeft, hitRight, hitTop, bottom, left, right, top. A frame whose hit
     * box is empty cannot hurt anyone.
     */
    int[][] frameBounds;
    /**
     * Per rectangle of the image: height, width, srcX, srcY.
     */
    short[][] partRects;
    /**
     * Per animation, per step: step number, frame shown.
     */
    int[][][] animFrames;

    /**
     * Sets the kind and its image and makes room for the frames; animation n shows frame n in two
     * steps.
     */
    private void begin(int kind, int frames, int rects)
    {
        id = kind;
        imagePath = "/res/image/kind" + kind + ".png";
        partList = new int[frames][][];
        frameBounds = new int[frames][];
        animFrames = new int[frames][][];
        partRects = new short[rects][];
        for (int frame = 0; frame < frames; frame++)
        {
            setSteps(frame, 2);
        }
    }

    private void setSteps(int anim, int count)
    {
        animFrames[anim] = new int[count][];
        for (int step = 0; step < count; step++)
        {
            animFrames[anim][step] = new int[] { step, anim };
        }
    }

    private void setRect(int rect, int width, int height)
    {
        partRects[rect] = new short[] { (short)height, (short)width, 0, 0 };
    }

    /**
     * A width by height box whose frames each show rect 0; with a hit box every frame hits over
     * the whole box.
     */
    private void setBox(int kind, int frames, int width, int height, boolean hits)
    {
        begin(kind, frames, 1);
        setRect(0, width, height);
        for (int frame = 0; frame < frames; frame++)
        {
            partList[frame] = new int[][] { { 0, 0, 0, 0 } };
            frameBounds[frame] = hits ? new int[] { height, 0, width, 0, height, 0, width, 0 } : new int[] { 0, 0, 0, 0, height, 0, width, 0 };
        }
    }

    /**
     * A fighter: frames firstAttack to lastAttack add a weapon part and a hit box reaching out on
     * the facing side, left on even frames and right on odd ones, low, middle or high in turn.
     */
    private void setFighter(int kind, int frames, int width, int height, int firstAttack, int lastAttack, int reach)
    {
        setBox(kind, frames, width, height, false);
        partRects = new short[2][];
        setRect(0, width, height);
        setRect(1, reach, 6);
        for (int frame = firstAttack; frame <= lastAttack; frame++)
        {
            int weaponY = height - 12 - (frame - firstAttack) / 2 % 3 * (height / 4);
            int weaponX = frame % 2 == 0 ? -reach : width;
            partList[frame] = new int[][] { { 0, 0, 0, 0 }, { weaponX, weaponY, 1, 0 } };
            frameBounds[frame] = new int[] { weaponY + 10, frame % 2 == 0 ? -reach : width / 2, frame % 2 == 0 ? width / 2 : width + reach, weaponY - 4, height, 0, width, 0 };
            setSteps(frame, 4);
        }
    }

    /**
     * A map tile 192 by 208 with a door of the given rect at each x; rects not listed in doors
     * stay in the table so every index the map names is valid.
     */
    private void setMap(int kind, int rects, int[][] doors)
    {
        begin(kind, 1, rects);
        for (int rect = 0; rect < rects; rect++)
        {
            setRect(rect, 30, 24);
        }
        partList[0] = new int[doors.length][];
        for (int door = 0; door < doors.length; door++)
        {
            partList[0][door] = new int[] { doors[door][1], 98, doors[door][0], 0 };
        }
        frameBounds[0] = new int[] { 0, 0, 0, 0, 208, 0, 192, 0 };
    }

    /**
     * A menu: frame 0 holds one part per entry rect, placed at the given x and y.
     */
    private void setMenu(int kind, int width, int height, int[][] entries)
    {
        begin(kind, 1, 8);
        partList[0] = new int[entries.length][];
        for (int entry = 0; entry < entries.length; entry++)
        {
            setRect(entries[entry][0], entries[entry][3], 16);
            partList[0][entry] = new int[] { entries[entry][1], entries[entry][2], entries[entry][0], 0 };
        }
        for (int rect = 0; rect < partRects.length; rect++)
        {
            if (partRects[rect] == null)
            {
                setRect(rect, 0, 0);
            }
        }
        frameBounds[0] = new int[] { 0, 0, 0, 0, height, 0, width, 0 };
    }

    private void setBanner(int kind)
    {
        setBox(kind, 1, 168, 16, false);
        setSteps(0, 16);
    }

    void setupKind0()
    {
        setMap(0, 20, new int[][] { { 18, 110 }, { 19, 10 }, { 19, 150 } });
    }

    void setupKind1()
    {
        setMap(1, 18, new int[][] { { 16, 70 }, { 17, 10 }, { 17, 150 } });
    }

    void setupKind2()
    {
        setMap(2, 10, new int[][] { { 3, 60 }, { 9, 10 }, { 9, 150 } });
    }

    void setupKind3()
    {
        setMap(3, 16, new int[][] { { 15, 10 }, { 15, 150 } });
    }

    void setupKind4()
    {
        setMap(4, 16, new int[][] { { 15, 10 }, { 15, 150 } });
    }

    void setupKind5()
    {
        setMap(5, 15, new int[][] { { 14, 10 }, { 0, 100 }, { 10, 180 } });
    }

    void setupKind6()
    {
        setBox(6, 2, 10, 4, true);
        setSteps(0, 4);
        setSteps(1, 4);
    }

    void setupKind7()
    {
        setBox(7, 1, 8, 8, false);
    }

    void setupKind8()
    {
        setBox(8, 2, 16, 8, true);
        setSteps(0, 4);
        setSteps(1, 4);
    }

    void setupKind9()
    {
        setBox(9, 1, 8, 8, false);
    }

    void setupKind10()
    {
        setBox(10, 4, 32, 56, false);
        setSteps(0, 4);
        setSteps(1, 4);
    }

    void setupKind11()
    {
        setFighter(11, 10, 24, 56, 4, 7, 16);
    }

    void setupKind12()
    {
        setBox(12, 1, 30, 24, false);
    }

    void setupKind13()
    {
        setFighter(13, 14, 32, 56, 4, 11, 20);
        setSteps(10, 18);
        setSteps(11, 18);
    }

    void setupKind14()
    {
        setBox(14, 2, 12, 36, true);
        setSteps(0, 4);
        setSteps(1, 4);
    }

    void setupKind15()
    {
        setBox(15, 1, 10, 10, false);
    }

    void setupKind16()
    {
        setBox(16, 1, 8, 8, false);
    }

    void setupKind17()
    {
        setFighter(17, 10, 24, 56, 4, 7, 16);
    }

    void setupKind18()
    {
        setFighter(18, 10, 24, 56, 4, 7, 16);
    }

    void setupKind19()
    {
        setFighter(19, 10, 24, 56, 4, 7, 16);
    }

    void setupKind20()
    {
        setFighter(20, 8, 24, 56, 4, 5, 16);
    }

    void setupKind21()
    {
        setFighter(21, 8, 24, 56, 4, 5, 16);
    }

    void setupKind22()
    {
        setFighter(22, 12, 24, 56, 4, 9, 20);
        setSteps(8, 6);
        setSteps(9, 6);
    }

    void setupKind23()
    {
        setBox(23, 4, 12, 12, false);
    }

    void setupKind24()
    {
        setFighter(24, 11, 24, 56, 4, 8, 16);
    }

    void setupKind25()
    {
        setBox(25, 4, 12, 12, false);
    }

    void setupKind26()
    {
        setBox(26, 3, 16, 16, false);
    }

    void setupKind27()
    {
        setMenu(27, 106, 79, new int[][] { { 0, 0, 4, 106 }, { 1, 0, 30, 86 }, { 2, 0, 56, 106 }, { 6, 88, 30, 18 }, { 7, 88, 30, 18 } });
    }

    void setupKind28()
    {
        setMenu(28, 97, 124, new int[][] { { 0, 0, 2, 97 }, { 1, 0, 22, 97 }, { 2, 0, 42, 97 }, { 3, 0, 62, 97 }, { 4, 0, 82, 97 }, { 5, 0, 102, 97 } });
    }

    void setupKind29()
    {
        setBox(29, 3, 12, 12, false);
    }

    void setupKind30()
    {
        setBox(30, 6, 130, 90, false);
    }

    void setupKind31()
    {
        setBanner(31);
    }

    void setupKind32()
    {
        setBanner(32);
    }

    void setupKind33()
    {
        setBanner(33);
    }

    void setupKind34()
    {
        setBanner(34);
    }

    void setupKind35()
    {
        setBanner(35);
    }

    void setupKind36()
    {
        setBanner(36);
    }

    void setupKind37()
    {
        setBanner(37);
    }

    void setupKind38()
    {
        setBanner(38);
    }

    void setupKind39()
    {
        setBanner(39);
    }

    void setupKind40()
    {
        setBanner(40);
    }

    void setupKind41()
    {
        setBanner(41);
    }

    void setupKind42()
    {
        setBanner(42);
    }

    void setupKind43()
    {
        setBanner(43);
    }

    void setupKind44()
    {
        setBanner(44);
    }

    void setupKind45()
    {
        setBanner(45);
    }

    void setupKind46()
    {
        setBanner(46);
    }

    void setupKind47()
    {
        setBanner(47);
    }

    void setupKind48()
    {
        setBanner(48);
    }
}
