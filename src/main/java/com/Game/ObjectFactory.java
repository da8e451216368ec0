/*
 * Turns a numeric kind into a newly built Actor. create allocates an Actor and calls the setupKind
 * method whose number equals the kind, for kinds 0 to 48, and returns null for any other value.
 * Each call builds a separate instance, which the caller then owns.
 */
package com.Game;

class ObjectFactory {
    /**
     * Each KIND_n constant equals n, and create pairs KIND_n with setupKindn. Adding a kind
     * therefore means adding a constant, a setup method and a case together.
     */
    public static final int KIND_0 = 0;
    public static final int KIND_1 = 1;
    public static final int KIND_2 = 2;
    public static final int KIND_3 = 3;
    public static final int KIND_4 = 4;
    public static final int KIND_5 = 5;
    public static final int KIND_6 = 6;
    public static final int KIND_7 = 7;
    public static final int KIND_8 = 8;
    public static final int KIND_9 = 9;
    public static final int KIND_10 = 10;
    public static final int KIND_11 = 11;
    public static final int KIND_12 = 12;
    public static final int KIND_13 = 13;
    public static final int KIND_14 = 14;
    public static final int KIND_15 = 15;
    public static final int KIND_16 = 16;
    public static final int KIND_17 = 17;
    public static final int KIND_18 = 18;
    public static final int KIND_19 = 19;
    public static final int KIND_20 = 20;
    public static final int KIND_21 = 21;
    public static final int KIND_22 = 22;
    public static final int KIND_23 = 23;
    public static final int KIND_24 = 24;
    public static final int KIND_25 = 25;
    public static final int KIND_26 = 26;
    public static final int KIND_27 = 27;
    public static final int KIND_28 = 28;
    public static final int KIND_29 = 29;
    public static final int KIND_30 = 30;
    public static final int KIND_31 = 31;
    public static final int KIND_32 = 32;
    public static final int KIND_33 = 33;
    public static final int KIND_34 = 34;
    public static final int KIND_35 = 35;
    public static final int KIND_36 = 36;
    public static final int KIND_37 = 37;
    public static final int KIND_38 = 38;
    public static final int KIND_39 = 39;
    public static final int KIND_40 = 40;
    public static final int KIND_41 = 41;
    public static final int KIND_42 = 42;
    public static final int KIND_43 = 43;
    public static final int KIND_44 = 44;
    public static final int KIND_45 = 45;
    public static final int KIND_46 = 46;
    public static final int KIND_47 = 47;
    public static final int KIND_48 = 48;

    /**
     * Returns null rather than throwing for a negative kind or one above 48, so callers must check
     * the result before use.
     */
    public static Actor create(int kind) {
        Actor actor = null;
        switch (kind) {
            // Every case follows the same pattern, construct then configure, so the returned Actor
            // has always had its setup method run.
            case KIND_0:
                actor = new Actor();
                actor.setupKind0();
                break;
            case KIND_1:
                actor = new Actor();
                actor.setupKind1();
                break;
            case KIND_2:
                actor = new Actor();
                actor.setupKind2();
                break;
            case KIND_3:
                actor = new Actor();
                actor.setupKind3();
                break;
            case KIND_4:
                actor = new Actor();
                actor.setupKind4();
                break;
            case KIND_5:
                actor = new Actor();
                actor.setupKind5();
                break;
            case KIND_6:
                actor = new Actor();
                actor.setupKind6();
                break;
            case KIND_7:
                actor = new Actor();
                actor.setupKind7();
                break;
            case KIND_8:
                actor = new Actor();
                actor.setupKind8();
                break;
            case KIND_9:
                actor = new Actor();
                actor.setupKind9();
                break;
            case KIND_10:
                actor = new Actor();
                actor.setupKind10();
                break;
            case KIND_11:
                actor = new Actor();
                actor.setupKind11();
                break;
            case KIND_12:
                actor = new Actor();
                actor.setupKind12();
                break;
            case KIND_13:
                actor = new Actor();
                actor.setupKind13();
                break;
            case KIND_14:
                actor = new Actor();
                actor.setupKind14();
                break;
            case KIND_15:
                actor = new Actor();
                actor.setupKind15();
                break;
            case KIND_16:
                actor = new Actor();
                actor.setupKind16();
                break;
            case KIND_17:
                actor = new Actor();
                actor.setupKind17();
                break;
            case KIND_18:
                actor = new Actor();
                actor.setupKind18();
                break;
            case KIND_19:
                actor = new Actor();
                actor.setupKind19();
                break;
            case KIND_20:
                actor = new Actor();
                actor.setupKind20();
                break;
            case KIND_21:
                actor = new Actor();
                actor.setupKind21();
                break;
            case KIND_22:
                actor = new Actor();
                actor.setupKind22();
                break;
            case KIND_23:
                actor = new Actor();
                actor.setupKind23();
                break;
            case KIND_24:
                actor = new Actor();
                actor.setupKind24();
                break;
            case KIND_25:
                actor = new Actor();
                actor.setupKind25();
                break;
            case KIND_26:
                actor = new Actor();
                actor.setupKind26();
                break;
            case KIND_27:
                actor = new Actor();
                actor.setupKind27();
                break;
            case KIND_28:
                actor = new Actor();
                actor.setupKind28();
                break;
            case KIND_29:
                actor = new Actor();
                actor.setupKind29();
                break;
            case KIND_30:
                actor = new Actor();
                actor.setupKind30();
                break;
            case KIND_31:
                actor = new Actor();
                actor.setupKind31();
                break;
            case KIND_32:
                actor = new Actor();
                actor.setupKind32();
                break;
            case KIND_33:
                actor = new Actor();
                actor.setupKind33();
                break;
            case KIND_34:
                actor = new Actor();
                actor.setupKind34();
                break;
            case KIND_35:
                actor = new Actor();
                actor.setupKind35();
                break;
            case KIND_36:
                actor = new Actor();
                actor.setupKind36();
                break;
            case KIND_37:
                actor = new Actor();
                actor.setupKind37();
                break;
            case KIND_38:
                actor = new Actor();
                actor.setupKind38();
                break;
            case KIND_39:
                actor = new Actor();
                actor.setupKind39();
                break;
            case KIND_40:
                actor = new Actor();
                actor.setupKind40();
                break;
            case KIND_41:
                actor = new Actor();
                actor.setupKind41();
                break;
            case KIND_42:
                actor = new Actor();
                actor.setupKind42();
                break;
            case KIND_43:
                actor = new Actor();
                actor.setupKind43();
                break;
            case KIND_44:
                actor = new Actor();
                actor.setupKind44();
                break;
            case KIND_45:
                actor = new Actor();
                actor.setupKind45();
                break;
            case KIND_46:
                actor = new Actor();
                actor.setupKind46();
                break;
            case KIND_47:
                actor = new Actor();
                actor.setupKind47();
                break;
            case KIND_48:
                actor = new Actor();
                actor.setupKind48();
                break;
            // Unknown kinds land here and yield null.
            default:
                actor = null;
                break;
        }
        return actor;
    }
}
