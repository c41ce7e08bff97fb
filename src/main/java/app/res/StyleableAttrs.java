/*
 * Defines only constant int arrays of attribute resource ids, one public static final field per
 * group, with no methods or other state. Every array lists its ids in strictly ascending order, so
 * no id repeats inside one array, and ids from the smaller range, 16842752 to 16844165, always
 * come before ids from the larger range, 2130968576 to 2130969565. Many ids recur across groups,
 * and a few groups hold exactly the same contents as another, such as attrIdsSetI and
 * attrIdsSetJ1. Even so, each initializer creates its own array object, which every reader of that
 * field shares.
 */
package app.res;

/**
 * Attribute resource ids grouped into styleable arrays.
 */
public final class StyleableAttrs {
    /**
     * Six ids, ascending from 2130968982 to 2130969187, and an entry's position is its index:
     * attrIdsSetA[0] is 2130968982 and attrIdsSetA[5] is 2130969187. The id 2130968982 also
     * appears in attrIdsSetUpperN0, where it is at index 4.
     */
    public static final int[] attrIdsSetA = {
            2130968982,
            2130968984,
            2130969173,
            2130969177,
            2130969185,
            2130969187,
    };

    /**
     * Twenty-nine ids, all from the larger range. The run 2130968797 to 2130968802 at indexes 3 to
     * 8 reappears unchanged in attrIdsSetY1, and five of the six ids in attrIdsSetF are also here.
     */
    public static final int[] attrIdsSetB = {
            2130968637,
            2130968644,
            2130968645,
            2130968797,
            2130968798,
            2130968799,
            2130968800,
            2130968801,
            2130968802,
            2130968828,
            2130968841,
            2130968842,
            2130968865,
            2130968948,
            2130968954,
            2130968960,
            2130968961,
            2130968964,
            2130968979,
            2130969006,
            2130969131,
            2130969194,
            2130969240,
            2130969249,
            2130969250,
            2130969405,
            2130969408,
            2130969496,
            2130969509,
    };

    /**
     * A single-entry group, so its only valid index is 0. The same id also opens attrIdsSetUpperN
     * and attrIdsSetN0.
     */
    public static final int[] attrIdsSetC = {
            16842931,
    };

    /**
     * One id, 16843071, which also sits inside attrIdsSetUpperA, attrIdsSetUpperJ,
     * attrIdsSetUpperL and attrIdsSetZ1.
     */
    public static final int[] attrIdsSetD = {
            16843071,
    };

    /**
     * An empty group whose length is 0, so any index, even 0, throws
     * ArrayIndexOutOfBoundsException, and a loop over it runs no times.
     */
    public static final int[] attrIdsSetE = {
    };

    /**
     * Six ascending ids; every one except 2130968765 also appears in attrIdsSetB, but at a
     * different index. For example, 2130968948 is index 3 here and index 13 in attrIdsSetB.
     */
    public static final int[] attrIdsSetF = {
            2130968637,
            2130968644,
            2130968765,
            2130968948,
            2130969408,
            2130969509,
    };

    /**
     * Two ids, 2130968885 then 2130968987, in ascending order like every group here.
     */
    public static final int[] attrIdsSetG = {
            2130968885,
            2130968987,
    };

    /**
     * Eight ids. The lone smaller-range id, 16842994, comes first, and attrIdsSetUpperO holds just
     * that same id.
     */
    public static final int[] attrIdsSetH = {
            16842994,
            2130968710,
            2130968711,
            2130969120,
            2130969121,
            2130969190,
            2130969300,
            2130969302,
    };

    /**
     * Six smaller-range ids with exactly the values and order of attrIdsSetJ1. It is a separate
     * array object, so writing an element of one leaves the other unchanged.
     */
    public static final int[] attrIdsSetI = {
            16843036,
            16843156,
            16843157,
            16843158,
            16843532,
            16843533,
    };

    /**
     * Two ids. The 16843161 at index 1 is also index 0 of attrIdsSetK and the only entry of
     * attrIdsSetK1.
     */
    public static final int[] attrIdsSetJ = {
            16842960,
            16843161,
    };

    /**
     * Four ids: 16843161 followed by the consecutive run 16843849, 16843850, 16843851.
     */
    public static final int[] attrIdsSetK = {
            16843161,
            16843849,
            16843850,
            16843851,
    };

    /**
     * Eight ids, three smaller ones at indexes 0 to 2 and then five larger ones, because each
     * group is sorted ascending. The 2130968865 at index 3 recurs in many groups, such as
     * attrIdsSetB, attrIdsSetW and attrIdsSetT0.
     */
    public static final int[] attrIdsSetL = {
            16842964,
            16843919,
            16844096,
            2130968865,
            2130968886,
            2130969107,
            2130969108,
            2130969398,
    };

    /**
     * Four ids, 2130969392, 2130969393, 2130969395 and 2130969396. The value 2130969394 is left
     * out here and appears instead in attrIdsSetX0.
     */
    public static final int[] attrIdsSetM = {
            2130969392,
            2130969393,
            2130969395,
            2130969396,
    };

    /**
     * Two consecutive ids, 2130969097 and 2130969098.
     */
    public static final int[] attrIdsSetN = {
            2130969097,
            2130969098,
    };

    /**
     * Four ids, one smaller-range id then three larger ones. 2130969494 and 2130969495 are
     * adjacent and come directly after 2130969493, the last id of attrIdsSetP.
     */
    public static final int[] attrIdsSetO = {
            16843033,
            2130969316,
            2130969494,
            2130969495,
    };

    /**
     * Four ids: 16843074 and the run 2130969491 to 2130969493. 16843074 also appears in
     * attrIdsSetN1, at index 2.
     */
    public static final int[] attrIdsSetP = {
            16843074,
            2130969491,
            2130969492,
            2130969493,
    };

    /**
     * Seven smaller-range ids. The 16842804 at index 0 also opens attrIdsSetR, attrIdsSetUpperB,
     * attrIdsSetUpperD0, attrIdsSetW1 and attrIdsSetZ1.
     */
    public static final int[] attrIdsSetQ = {
            16842804,
            16843117,
            16843118,
            16843119,
            16843120,
            16843666,
            16843667,
    };

    /**
     * Twenty-one ids. After 16842804 come the run 2130968631 to 2130968635 and a near-run from
     * 2130968849 to 2130968857 that leaves out 2130968853. The last four ids match the last four
     * of attrIdsSetT1, in the same order.
     */
    public static final int[] attrIdsSetR = {
            16842804,
            2130968631,
            2130968632,
            2130968633,
            2130968634,
            2130968635,
            2130968849,
            2130968850,
            2130968851,
            2130968852,
            2130968854,
            2130968855,
            2130968856,
            2130968857,
            2130968925,
            2130968930,
            2130968938,
            2130969027,
            2130969110,
            2130969448,
            2130969476,
    };

    /**
     * The largest group, with 125 ids: two smaller-range ids at indexes 0 and 1, then 123 larger
     * ones starting at 2130968576, the lowest larger-range id in the class. The opening run leaves
     * out 2130968589, which is in attrIdsSetUpperF0. Counting from a run finds an index quickly:
     * 2130968576 is index 2, so 2130968588 is index 14.
     */
    public static final int[] attrIdsSetS = {
            16842839,
            16842926,
            2130968576,
            2130968577,
            2130968578,
            2130968579,
            2130968580,
            2130968581,
            2130968582,
            2130968583,
            2130968584,
            2130968585,
            2130968586,
            2130968587,
            2130968588,
            2130968590,
            2130968591,
            2130968592,
            2130968593,
            2130968594,
            2130968595,
            2130968596,
            2130968597,
            2130968598,
            2130968599,
            2130968600,
            2130968601,
            2130968602,
            2130968603,
            2130968604,
            2130968605,
            2130968606,
            2130968610,
            2130968617,
            2130968618,
            2130968619,
            2130968620,
            2130968630,
            2130968684,
            2130968703,
            2130968704,
            2130968705,
            2130968706,
            2130968707,
            2130968712,
            2130968713,
            2130968727,
            2130968734,
            2130968771,
            2130968772,
            2130968773,
            2130968774,
            2130968775,
            2130968776,
            2130968777,
            2130968784,
            2130968785,
            2130968791,
            2130968809,
            2130968838,
            2130968839,
            2130968840,
            2130968846,
            2130968848,
            2130968859,
            2130968860,
            2130968862,
            2130968863,
            2130968864,
            2130968960,
            2130968977,
            2130969116,
            2130969117,
            2130969118,
            2130969119,
            2130969122,
            2130969123,
            2130969124,
            2130969125,
            2130969126,
            2130969127,
            2130969128,
            2130969129,
            2130969130,
            2130969207,
            2130969208,
            2130969209,
            2130969239,
            2130969241,
            2130969255,
            2130969257,
            2130969258,
            2130969259,
            2130969277,
            2130969278,
            2130969279,
            2130969280,
            2130969313,
            2130969314,
            2130969416,
            2130969459,
            2130969461,
            2130969462,
            2130969463,
            2130969465,
            2130969466,
            2130969467,
            2130969468,
            2130969471,
            2130969472,
            2130969512,
            2130969513,
            2130969514,
            2130969515,
            2130969531,
            2130969539,
            2130969540,
            2130969541,
            2130969542,
            2130969543,
            2130969544,
            2130969545,
            2130969546,
            2130969547,
            2130969548,
    };

    /**
     * Seven ascending ids spread from 2130968638 to 2130969530, with no two consecutive.
     */
    public static final int[] attrIdsSetT = {
            2130968638,
            2130968648,
            2130968650,
            2130968962,
            2130969172,
            2130969196,
            2130969530,
    };

    /**
     * Three ids; 2130969318 and 2130969319 are adjacent. 2130969319 also appears in
     * attrIdsSetUpperD and attrIdsSetUpperE.
     */
    public static final int[] attrIdsSetU = {
            2130969318,
            2130969319,
            2130969368,
    };

    /**
     * Three ids. 2130969317 and 2130969369 also appear in attrIdsSetUpperD, at indexes 0 and 9,
     * and in attrIdsSetUpperE and attrIdsSetD1.
     */
    public static final int[] attrIdsSetV = {
            2130969317,
            2130969336,
            2130969369,
    };

    /**
     * Eleven ids, with the run 2130968896 to 2130968900 at indexes 2 to 6. The last three,
     * 2130969200, 2130969202 and 2130969203, are exactly the contents of attrIdsSetI0.
     */
    public static final int[] attrIdsSetW = {
            2130968646,
            2130968865,
            2130968896,
            2130968897,
            2130968898,
            2130968899,
            2130968900,
            2130968955,
            2130969200,
            2130969202,
            2130969203,
    };

    /**
     * Twelve ids whose first two, 2130968646 and 2130968865, are also the first two of
     * attrIdsSetW. The run 2130969019 to 2130969021 sits at indexes 7 to 9.
     */
    public static final int[] attrIdsSetX = {
            2130968646,
            2130968865,
            2130968998,
            2130969001,
            2130969003,
            2130969004,
            2130969007,
            2130969019,
            2130969020,
            2130969021,
            2130969026,
            2130969179,
    };

    /**
     * Thirteen ids: the smaller-range 16843840 first, then 2130968646 and two runs, 2130968674 to
     * 2130968678 and 2130968680 to 2130968682. The missing 2130968679 is the only id of
     * attrIdsSetUpperW0.
     */
    public static final int[] attrIdsSetY = {
            16843840,
            2130968646,
            2130968674,
            2130968675,
            2130968676,
            2130968677,
            2130968678,
            2130968680,
            2130968681,
            2130968682,
            2130968942,
            2130969284,
            2130969287,
    };

    /**
     * A single id at index 0; no other group in the class holds 2130968623.
     */
    public static final int[] attrIdsSetZ = {
            2130968623,
    };

    /**
     * Thirteen ids: the pair 16843071 and 16843072, the run 2130968718 to 2130968724 without
     * 2130968721, and the run 2130968803 to 2130968807. The left-out 2130968721 is in
     * attrIdsSetX0.
     */
    public static final int[] attrIdsSetUpperA = {
            16843071,
            16843072,
            2130968718,
            2130968719,
            2130968720,
            2130968722,
            2130968723,
            2130968724,
            2130968803,
            2130968804,
            2130968805,
            2130968806,
            2130968807,
    };

    /**
     * Forty-one ids, six smaller-range and thirty-five larger. The larger block opens with
     * near-consecutive runs from 2130968730 to 2130968764 that leave out a few values, such as
     * 2130968734, which is in attrIdsSetS.
     */
    public static final int[] attrIdsSetUpperB = {
            16842804,
            16842904,
            16842923,
            16843039,
            16843087,
            16843237,
            2130968730,
            2130968731,
            2130968732,
            2130968733,
            2130968735,
            2130968736,
            2130968737,
            2130968739,
            2130968740,
            2130968741,
            2130968742,
            2130968743,
            2130968744,
            2130968745,
            2130968750,
            2130968751,
            2130968752,
            2130968754,
            2130968758,
            2130968759,
            2130968760,
            2130968761,
            2130968762,
            2130968763,
            2130968764,
            2130968877,
            2130968953,
            2130968965,
            2130968973,
            2130969270,
            2130969284,
            2130969287,
            2130969298,
            2130969473,
            2130969477,
    };

    /**
     * Seven ids. 2130969281 and 2130969304 also appear in attrIdsSetU0, whose first id,
     * 2130968728, is one below this group's first, 2130968729.
     */
    public static final int[] attrIdsSetUpperC = {
            2130968729,
            2130968746,
            2130968747,
            2130968748,
            2130969281,
            2130969303,
            2130969304,
    };

    /**
     * Eighteen ids that overlap heavily with attrIdsSetUpperE. Only 2130969376, at index 13, is
     * absent there, while attrIdsSetUpperE adds five ids that this group lacks.
     */
    public static final int[] attrIdsSetUpperD = {
            2130969317,
            2130969319,
            2130969323,
            2130969324,
            2130969325,
            2130969326,
            2130969327,
            2130969328,
            2130969350,
            2130969369,
            2130969373,
            2130969374,
            2130969375,
            2130969376,
            2130969377,
            2130969378,
            2130969379,
            2130969382,
    };

    /**
     * Twenty-two ids. Because the two groups differ, a shared id can sit at different indexes:
     * 2130969350 is index 9 here but index 8 in attrIdsSetUpperD, since 2130969337 comes before it
     * only here.
     */
    public static final int[] attrIdsSetUpperE = {
            2130969317,
            2130969319,
            2130969323,
            2130969324,
            2130969325,
            2130969326,
            2130969327,
            2130969328,
            2130969337,
            2130969350,
            2130969369,
            2130969373,
            2130969374,
            2130969375,
            2130969377,
            2130969378,
            2130969379,
            2130969380,
            2130969381,
            2130969382,
            2130969383,
            2130969384,
    };

    /**
     * Seventeen ids, with the run 2130968887 to 2130968893 at indexes 3 to 9. The 2130969496 at
     * index 14 recurs in attrIdsSetB, attrIdsSetX1 and attrIdsSetY1.
     */
    public static final int[] attrIdsSetUpperF = {
            2130968768,
            2130968769,
            2130968808,
            2130968887,
            2130968888,
            2130968889,
            2130968890,
            2130968891,
            2130968892,
            2130968893,
            2130969176,
            2130969272,
            2130969274,
            2130969399,
            2130969496,
            2130969498,
            2130969511,
    };

    /**
     * Two consecutive ids, 2130969034 and 2130969035, directly below the long run from 2130969036
     * that attrIdsSetUpperJ and attrIdsSetUpperL share.
     */
    public static final int[] attrIdsSetUpperG = {
            2130969034,
            2130969035,
    };

    /**
     * Three ids. 16843173 is shared with attrIdsSetG0, and 16843551 with attrIdsSetUpperL.
     */
    public static final int[] attrIdsSetUpperH = {
            16843173,
            16843551,
            2130968624,
    };

    /**
     * Four ids. The 2130968714 at index 2 is also the first id of attrIdsSetY0 and of
     * attrIdsSetUpperA0.
     */
    public static final int[] attrIdsSetUpperI = {
            16843015,
            2130968708,
            2130968714,
            2130968715,
    };

    /**
     * Sixty ids: five smaller-range ones, then a larger block built around the unbroken run
     * 2130969036 to 2130969076 at indexes 10 to 50. After that run the ids continue with gaps. The
     * left-out 2130969077, 2130969089 and 2130969090 belong to attrIdsSetUpperN.
     */
    public static final int[] attrIdsSetUpperJ = {
            16842948,
            16843039,
            16843040,
            16843071,
            16843072,
            2130968670,
            2130968671,
            2130968726,
            2130968793,
            2130968794,
            2130969036,
            2130969037,
            2130969038,
            2130969039,
            2130969040,
            2130969041,
            2130969042,
            2130969043,
            2130969044,
            2130969045,
            2130969046,
            2130969047,
            2130969048,
            2130969049,
            2130969050,
            2130969051,
            2130969052,
            2130969053,
            2130969054,
            2130969055,
            2130969056,
            2130969057,
            2130969058,
            2130969059,
            2130969060,
            2130969061,
            2130969062,
            2130969063,
            2130969064,
            2130969065,
            2130969066,
            2130969067,
            2130969068,
            2130969069,
            2130969070,
            2130969071,
            2130969072,
            2130969073,
            2130969074,
            2130969075,
            2130969076,
            2130969078,
            2130969079,
            2130969083,
            2130969084,
            2130969085,
            2130969086,
            2130969087,
            2130969088,
            2130969095,
    };

    /**
     * Two ids, 2130968795 then 2130968868; neither one appears in any other group.
     */
    public static final int[] attrIdsSetUpperK = {
            2130968795,
            2130968868,
    };

    /**
     * Eighty ids, the second-largest group: twenty-seven smaller-range ids, then fifty-three
     * larger ones that repeat the larger block of attrIdsSetUpperJ, without 2130968793 and
     * 2130969095. Because of the extra smaller ids, the shared values sit at higher indexes here:
     * 2130969036 is index 31 here but index 10 in attrIdsSetUpperJ.
     */
    public static final int[] attrIdsSetUpperL = {
            16842948,
            16842960,
            16842972,
            16842996,
            16842997,
            16842999,
            16843000,
            16843001,
            16843002,
            16843039,
            16843040,
            16843071,
            16843072,
            16843551,
            16843552,
            16843553,
            16843554,
            16843555,
            16843556,
            16843557,
            16843558,
            16843559,
            16843560,
            16843701,
            16843702,
            16843770,
            16843840,
            2130968670,
            2130968671,
            2130968726,
            2130968794,
            2130969036,
            2130969037,
            2130969038,
            2130969039,
            2130969040,
            2130969041,
            2130969042,
            2130969043,
            2130969044,
            2130969045,
            2130969046,
            2130969047,
            2130969048,
            2130969049,
            2130969050,
            2130969051,
            2130969052,
            2130969053,
            2130969054,
            2130969055,
            2130969056,
            2130969057,
            2130969058,
            2130969059,
            2130969060,
            2130969061,
            2130969062,
            2130969063,
            2130969064,
            2130969065,
            2130969066,
            2130969067,
            2130969068,
            2130969069,
            2130969070,
            2130969071,
            2130969072,
            2130969073,
            2130969074,
            2130969075,
            2130969076,
            2130969078,
            2130969079,
            2130969083,
            2130969084,
            2130969085,
            2130969086,
            2130969087,
            2130969088,
    };

    /**
     * Two ids, 2130969023 and 2130969397, and each one is unique to this group.
     */
    public static final int[] attrIdsSetUpperM = {
            2130969023,
            2130969397,
    };

    /**
     * Seven ids. 16842931 is also the whole of attrIdsSetC. 2130969077, 2130969089 and 2130969090
     * are the values that attrIdsSetUpperJ and attrIdsSetUpperL leave out between their runs.
     */
    public static final int[] attrIdsSetUpperN = {
            16842931,
            2130969031,
            2130969032,
            2130969033,
            2130969077,
            2130969089,
            2130969090,
    };

    /**
     * A single id, 16842994, the same value that opens attrIdsSetH.
     */
    public static final int[] attrIdsSetUpperO = {
            16842994,
    };

    /**
     * Eight ids from 2130968628 to 2130969481. The 2130968853 at index 4 is the value left out of
     * attrIdsSetR's run.
     */
    public static final int[] attrIdsSetUpperP = {
            2130968628,
            2130968629,
            2130968652,
            2130968770,
            2130968853,
            2130968941,
            2130969311,
            2130969481,
    };

    /**
     * Three consecutive ids, 2130968835 to 2130968837, at indexes 0 to 2.
     */
    public static final int[] attrIdsSetUpperQ = {
            2130968835,
            2130968836,
            2130968837,
    };

    /**
     * Five ids, with 2130968865 at index 0. 2130968953 and 2130969298 also appear in both
     * attrIdsSetUpperB and attrIdsSetUpperV.
     */
    public static final int[] attrIdsSetUpperR = {
            2130968865,
            2130968894,
            2130968953,
            2130969298,
            2130969301,
    };

    /**
     * Two consecutive ids. Index 0 holds 2130968672, which is also the only id of
     * attrIdsSetUpperW.
     */
    public static final int[] attrIdsSetUpperS = {
            2130968672,
            2130968673,
    };

    /**
     * Twelve ids in short runs: 2130968621 and 2130968622 at indexes 0 and 1, 2130968843 to
     * 2130968845 at 2 to 4, and 2130969294 to 2130969296 at 9 to 11.
     */
    public static final int[] attrIdsSetUpperT = {
            2130968621,
            2130968622,
            2130968843,
            2130968844,
            2130968845,
            2130968926,
            2130968927,
            2130969022,
            2130969175,
            2130969294,
            2130969295,
            2130969296,
    };

    /**
     * Ten ids. Its runs 2130969080 to 2130969082 and 2130969091 to 2130969094 fall in the gaps
     * between the long runs of attrIdsSetUpperJ.
     */
    public static final int[] attrIdsSetUpperU = {
            2130969030,
            2130969080,
            2130969081,
            2130969082,
            2130969091,
            2130969092,
            2130969093,
            2130969094,
            2130969096,
            2130969101,
    };

    /**
     * Seventeen ids, with one smaller-range id, 16842766, at index 0. Indexes 13 and 14 hold
     * 2130969284 and 2130969287, a pair also held by attrIdsSetY, attrIdsSetT0, attrIdsSetUpperB0
     * and others.
     */
    public static final int[] attrIdsSetUpperV = {
            16842766,
            2130968646,
            2130968647,
            2130968683,
            2130968865,
            2130968877,
            2130968901,
            2130968902,
            2130968953,
            2130968963,
            2130969174,
            2130969246,
            2130969270,
            2130969284,
            2130969287,
            2130969298,
            2130969527,
    };

    /**
     * A single id; attrIdsSetUpperS holds the same value followed by the next one.
     */
    public static final int[] attrIdsSetUpperW = {
            2130968672,
    };

    /**
     * Two ids, 2130969015 and 2130969112.
     */
    public static final int[] attrIdsSetUpperX = {
            2130969015,
            2130969112,
    };

    /**
     * Six consecutive ids, 2130968931 through 2130968936, so index i holds 2130968931 plus i.
     */
    public static final int[] attrIdsSetUpperY = {
            2130968931,
            2130968932,
            2130968933,
            2130968934,
            2130968935,
            2130968936,
    };

    /**
     * Ten ids: five smaller-range ids from 16844082 to 16844144, then five larger ones, including
     * the run 2130968937 to 2130968939 at indexes 6 to 8.
     */
    public static final int[] attrIdsSetUpperZ = {
            16844082,
            16844083,
            16844095,
            16844143,
            16844144,
            2130968929,
            2130968937,
            2130968938,
            2130968939,
            2130969526,
    };

    /**
     * Three ids: two smaller-range ones, 16843017 and 16843264, then 2130968940.
     */
    public static final int[] attrIdsSetA0 = {
            16843017,
            16843264,
            2130968940,
    };

    /**
     * Three smaller-range ids; taking 16842960 out of index 1 leaves exactly attrIdsSetC0.
     */
    public static final int[] attrIdsSetB0 = {
            16842755,
            16842960,
            16842961,
    };

    /**
     * Two ids, the first and last of attrIdsSetB0, so 16842961 is index 1 here but index 2 there.
     */
    public static final int[] attrIdsSetC0 = {
            16842755,
            16842961,
    };

    /**
     * Two consecutive ids, 2130968909 and 2130968910, the values that attrIdsSetE0 leaves out
     * after its first entry.
     */
    public static final int[] attrIdsSetD0 = {
            2130968909,
            2130968910,
    };

    /**
     * Fourteen ids: 2130968908 at index 0, then the unbroken run 2130968911 to 2130968923 at
     * indexes 1 to 13.
     */
    public static final int[] attrIdsSetE0 = {
            2130968908,
            2130968911,
            2130968912,
            2130968913,
            2130968914,
            2130968915,
            2130968916,
            2130968917,
            2130968918,
            2130968919,
            2130968920,
            2130968921,
            2130968922,
            2130968923,
    };

    /**
     * Twelve ids, all smaller-range, ending with the run 16844048 to 16844051 at indexes 8 to 11.
     */
    public static final int[] attrIdsSetF0 = {
            16843165,
            16843166,
            16843169,
            16843170,
            16843171,
            16843172,
            16843265,
            16843275,
            16844048,
            16844049,
            16844050,
            16844051,
    };

    /**
     * Two ids. 16844052 directly follows the last id of attrIdsSetF0, and 16843173 also opens
     * attrIdsSetUpperH.
     */
    public static final int[] attrIdsSetG0 = {
            16843173,
            16844052,
    };

    /**
     * Two consecutive ids, 2130968980 and 2130968981.
     */
    public static final int[] attrIdsSetH0 = {
            2130968980,
            2130968981,
    };

    /**
     * Three ids that equal the last three entries of attrIdsSetW, where they sit at indexes 8 to
     * 10 instead of 0 to 2.
     */
    public static final int[] attrIdsSetI0 = {
            2130969200,
            2130969202,
            2130969203,
    };

    /**
     * Six ids that almost form a run from 2130968967 to 2130968972; the left-out 2130968969 is
     * held by attrIdsSetT0.
     */
    public static final int[] attrIdsSetJ0 = {
            2130968861,
            2130968967,
            2130968968,
            2130968970,
            2130968971,
            2130968972,
    };

    /**
     * Five ids spread from 2130968716 to 2130969403, with no two adjacent.
     */
    public static final int[] attrIdsSetK0 = {
            2130968716,
            2130968991,
            2130968994,
            2130969191,
            2130969403,
    };

    /**
     * One id, 16842948. It also opens attrIdsSetUpperJ, attrIdsSetUpperL and attrIdsSetUpperS0,
     * and it is the whole of attrIdsSetUpperE1.
     */
    public static final int[] attrIdsSetL0 = {
            16842948,
    };

    /**
     * Nine ids. Five smaller ones, including the run 16843046 to 16843048, come before four larger
     * ones, so 2130968842 is at index 5.
     */
    public static final int[] attrIdsSetM0 = {
            16842927,
            16842948,
            16843046,
            16843047,
            16843048,
            2130968842,
            2130968847,
            2130969178,
            2130969297,
    };

    /**
     * Four smaller-range ids. 16842996 and 16842997 also appear together as a pair inside
     * attrIdsSetUpperL.
     */
    public static final int[] attrIdsSetN0 = {
            16842931,
            16842996,
            16842997,
            16843137,
    };

    /**
     * Two consecutive ids, 16843436 and 16843437.
     */
    public static final int[] attrIdsSetO0 = {
            16843436,
            16843437,
    };

    /**
     * Sixteen consecutive ids, 2130969134 to 2130969149, so index i holds 2130969134 plus i.
     * attrIdsSetR0 continues the sequence from 2130969150.
     */
    public static final int[] attrIdsSetP0 = {
            2130969134,
            2130969135,
            2130969136,
            2130969137,
            2130969138,
            2130969139,
            2130969140,
            2130969141,
            2130969142,
            2130969143,
            2130969144,
            2130969145,
            2130969146,
            2130969147,
            2130969148,
            2130969149,
    };

    /**
     * Four consecutive ids, 2130968639 to 2130968642, so index i holds 2130968639 plus i.
     */
    public static final int[] attrIdsSetQ0 = {
            2130968639,
            2130968640,
            2130968641,
            2130968642,
    };

    /**
     * Five consecutive ids, 2130969150 to 2130969154, picking up right where attrIdsSetP0 ends.
     */
    public static final int[] attrIdsSetR0 = {
            2130969150,
            2130969151,
            2130969152,
            2130969153,
            2130969154,
    };

    /**
     * One id, 16843296, which also appears at index 2 of attrIdsSetUpperX0.
     */
    public static final int[] attrIdsSetS0 = {
            16843296,
    };

    /**
     * Twenty-one ids: six smaller-range ones, with the run 16843191 to 16843194 at indexes 1 to 4,
     * then fifteen larger ones. The same four-id run opens attrIdsSetW0.
     */
    public static final int[] attrIdsSetT0 = {
            16842964,
            16843191,
            16843192,
            16843193,
            16843194,
            16843237,
            2130968646,
            2130968647,
            2130968816,
            2130968865,
            2130968964,
            2130968966,
            2130968969,
            2130968971,
            2130968974,
            2130968975,
            2130969270,
            2130969284,
            2130969287,
            2130969400,
            2130969401,
    };

    /**
     * Three ids. Two of them, 2130969281 and 2130969304, also appear in attrIdsSetUpperC.
     */
    public static final int[] attrIdsSetU0 = {
            2130968728,
            2130969281,
            2130969304,
    };

    /**
     * Nine ids: 16843277, the run 2130968829 to 2130968832, then 2130969256, and finally the run
     * 2130969553 to 2130969555.
     */
    public static final int[] attrIdsSetV0 = {
            16843277,
            2130968829,
            2130968830,
            2130968831,
            2130968832,
            2130969256,
            2130969553,
            2130969554,
            2130969555,
    };

    /**
     * Ten ids that open with the four-id run 16843191 to 16843194, also found in attrIdsSetT0,
     * followed by six larger ids.
     */
    public static final int[] attrIdsSetW0 = {
            16843191,
            16843192,
            16843193,
            16843194,
            2130968999,
            2130969008,
            2130969009,
            2130969016,
            2130969017,
            2130969021,
    };

    /**
     * Ten ids, of which 16843237 is the only smaller-range one. The closing pair, 2130969400 and
     * 2130969401, also ends attrIdsSetT0 and attrIdsSetB1.
     */
    public static final int[] attrIdsSetX0 = {
            16843237,
            2130968721,
            2130968730,
            2130968732,
            2130969270,
            2130969284,
            2130969287,
            2130969394,
            2130969400,
            2130969401,
    };

    /**
     * Two ids, 2130968714 and 2130969528, with the same values and order as attrIdsSetUpperA0 but
     * in a separate array object.
     */
    public static final int[] attrIdsSetY0 = {
            2130968714,
            2130969528,
    };

    /**
     * Five consecutive ids, 2130969180 to 2130969184, so the length is 5 and index 4 holds
     * 2130969184.
     */
    public static final int[] attrIdsSetZ0 = {
            2130969180,
            2130969181,
            2130969182,
            2130969183,
            2130969184,
    };

    /**
     * The same two values as attrIdsSetY0. The 2130969528 at index 1 is also the only id of
     * attrIdsSetO1.
     */
    public static final int[] attrIdsSetUpperA0 = {
            2130968714,
            2130969528,
    };

    /**
     * Two ids, 2130969284 and 2130969287. In every group that holds 2130969284, the very next
     * entry is 2130969287.
     */
    public static final int[] attrIdsSetUpperB0 = {
            2130969284,
            2130969287,
    };

    /**
     * Two ids, 16844159 then 2130969110; attrIdsSetUpperD0 holds these two with 16842804 in front.
     */
    public static final int[] attrIdsSetUpperC0 = {
            16844159,
            2130969110,
    };

    /**
     * Three ids. The leading 16842804 moves the two ids shared with attrIdsSetUpperC0 to indexes 1
     * and 2.
     */
    public static final int[] attrIdsSetUpperD0 = {
            16842804,
            16844159,
            2130969110,
    };

    /**
     * Six smaller-range ids. Every one except 16843232 also appears in attrIdsSetUpperF0.
     */
    public static final int[] attrIdsSetUpperE0 = {
            16842766,
            16842960,
            16843156,
            16843230,
            16843231,
            16843232,
    };

    /**
     * Twenty-three ids, thirteen smaller-range and then ten larger. The 2130968589 at index 13 is
     * the value left out of the opening run of attrIdsSetS.
     */
    public static final int[] attrIdsSetUpperF0 = {
            16842754,
            16842766,
            16842960,
            16843014,
            16843156,
            16843230,
            16843231,
            16843233,
            16843234,
            16843235,
            16843236,
            16843237,
            16843375,
            2130968589,
            2130968607,
            2130968609,
            2130968625,
            2130968796,
            2130968974,
            2130968975,
            2130969197,
            2130969293,
            2130969517,
    };

    /**
     * Nine ids, with the run 16843052 to 16843057 at indexes 1 to 6, between 16842926 and two
     * larger ids.
     */
    public static final int[] attrIdsSetUpperG0 = {
            16842926,
            16843052,
            16843053,
            16843054,
            16843055,
            16843056,
            16843057,
            2130969245,
            2130969402,
    };

    /**
     * Two consecutive ids, 2130969188 and 2130969189.
     */
    public static final int[] attrIdsSetUpperH0 = {
            2130969188,
            2130969189,
    };

    /**
     * Twenty-one ids, three smaller-range and then eighteen larger. The longest run, 2130969008 to
     * 2130969014, sits at indexes 11 to 17.
     */
    public static final int[] attrIdsSetUpperI0 = {
            16842964,
            16842973,
            16843039,
            2130968865,
            2130968947,
            2130968998,
            2130969000,
            2130969002,
            2130969003,
            2130969004,
            2130969005,
            2130969008,
            2130969009,
            2130969010,
            2130969011,
            2130969012,
            2130969013,
            2130969014,
            2130969018,
            2130969021,
            2130969179,
    };

    /**
     * Eighteen consecutive ids, 2130969217 to 2130969234, so index i holds 2130969217 plus i, and
     * index 17 holds 2130969234.
     */
    public static final int[] attrIdsSetUpperJ0 = {
            2130969217,
            2130969218,
            2130969219,
            2130969220,
            2130969221,
            2130969222,
            2130969223,
            2130969224,
            2130969225,
            2130969226,
            2130969227,
            2130969228,
            2130969229,
            2130969230,
            2130969231,
            2130969232,
            2130969233,
            2130969234,
    };

    /**
     * Two ids, 2130969215 and 2130969216, the two values just below where attrIdsSetUpperJ0
     * starts.
     */
    public static final int[] attrIdsSetUpperK0 = {
            2130969215,
            2130969216,
    };

    /**
     * Three ids. 16843126 also appears in attrIdsSetI1, at index 1.
     */
    public static final int[] attrIdsSetUpperL0 = {
            16843126,
            16843465,
            2130969198,
    };

    /**
     * A single id, 2130969391, one below the first id of attrIdsSetM.
     */
    public static final int[] attrIdsSetUpperM0 = {
            2130969391,
    };

    /**
     * Eleven ids, with 16843065 at index 0. The larger ids include 2130968982, the first id of
     * attrIdsSetA, and 2130969519, which is also in attrIdsSetC1.
     */
    public static final int[] attrIdsSetUpperN0 = {
            16843065,
            2130968756,
            2130968757,
            2130968944,
            2130968982,
            2130968983,
            2130968985,
            2130968986,
            2130968990,
            2130969115,
            2130969519,
    };

    /**
     * Ten ids from 2130968651 to 2130969312; only 2130969268 and 2130969269 are adjacent.
     */
    public static final int[] attrIdsSetUpperO0 = {
            2130968651,
            2130968653,
            2130968655,
            2130968755,
            2130968924,
            2130969114,
            2130969251,
            2130969268,
            2130969269,
            2130969312,
    };

    /**
     * A single id, 2130969529, one above the only id of attrIdsSetO1.
     */
    public static final int[] attrIdsSetUpperP0 = {
            2130969529,
    };

    /**
     * A single id, 2130969305, one above the last id of attrIdsSetUpperC.
     */
    public static final int[] attrIdsSetUpperQ0 = {
            2130969305,
    };

    /**
     * Two ids, 2130969199 and 2130969205.
     */
    public static final int[] attrIdsSetUpperR0 = {
            2130969199,
            2130969205,
    };

    /**
     * Twelve ids: three smaller-range ones first, then the run 2130968903 to 2130968907 at indexes
     * 3 to 7, and then four scattered larger ids.
     */
    public static final int[] attrIdsSetUpperS0 = {
            16842948,
            16842987,
            16842993,
            2130968903,
            2130968904,
            2130968905,
            2130968906,
            2130968907,
            2130969029,
            2130969262,
            2130969310,
            2130969385,
    };

    /**
     * Two ids, 2130968988 and 2130969261.
     */
    public static final int[] attrIdsSetUpperT0 = {
            2130968988,
            2130969261,
    };

    /**
     * A single id, 2130969271.
     */
    public static final int[] attrIdsSetUpperU0 = {
            2130969271,
    };

    /**
     * A single id, 2130968989, one above index 0 of attrIdsSetUpperT0.
     */
    public static final int[] attrIdsSetUpperV0 = {
            2130968989,
    };

    /**
     * A single id, 2130968679, the value missing between the two runs in attrIdsSetY.
     */
    public static final int[] attrIdsSetUpperW0 = {
            2130968679,
    };

    /**
     * Seventeen ids, four smaller-range and then thirteen larger. The only adjacent values are the
     * pairs 2130969253 and 2130969254, and 2130969275 and 2130969276.
     */
    public static final int[] attrIdsSetUpperX0 = {
            16842970,
            16843039,
            16843296,
            16843364,
            2130968758,
            2130968792,
            2130968833,
            2130968943,
            2130968976,
            2130969028,
            2130969253,
            2130969254,
            2130969275,
            2130969276,
            2130969404,
            2130969412,
            2130969532,
    };

    /**
     * Fourteen consecutive ids, 2130968656 to 2130968669, so index i holds 2130968656 plus i.
     */
    public static final int[] attrIdsSetUpperY0 = {
            2130968656,
            2130968657,
            2130968658,
            2130968659,
            2130968660,
            2130968661,
            2130968662,
            2130968663,
            2130968664,
            2130968665,
            2130968666,
            2130968667,
            2130968668,
            2130968669,
    };

    /**
     * Two consecutive ids, 2130969282 and 2130969283.
     */
    public static final int[] attrIdsSetUpperZ0 = {
            2130969282,
            2130969283,
    };

    /**
     * Ten ids covering 2130968811 to 2130968821 except 2130968816, which is in attrIdsSetT0.
     * Because of that gap, 2130968817 is at index 5.
     */
    public static final int[] attrIdsSetA1 = {
            2130968811,
            2130968812,
            2130968813,
            2130968814,
            2130968815,
            2130968817,
            2130968818,
            2130968819,
            2130968820,
            2130968821,
    };

    /**
     * Four ids: the pair 2130969284 and 2130969287, then the pair 2130969400 and 2130969401.
     */
    public static final int[] attrIdsSetB1 = {
            2130969284,
            2130969287,
            2130969400,
            2130969401,
    };

    /**
     * Eighteen ids, four smaller-range and then fourteen larger, ending with the run 2130969519 to
     * 2130969522 at indexes 14 to 17.
     */
    public static final int[] attrIdsSetC1 = {
            16842788,
            16843078,
            16843486,
            16843487,
            2130968945,
            2130968946,
            2130969024,
            2130969025,
            2130969482,
            2130969483,
            2130969484,
            2130969488,
            2130969489,
            2130969490,
            2130969519,
            2130969520,
            2130969521,
            2130969522,
    };

    /**
     * Thirty-seven ids: two smaller-range ones, then larger ids between 2130969317 and 2130969370
     * in runs with gaps. Each value left out in that span appears in another group, for example
     * 2130969336 in attrIdsSetV and 2130969344 in attrIdsSetUpperA1.
     */
    public static final int[] attrIdsSetD1 = {
            16842986,
            16842987,
            2130969317,
            2130969320,
            2130969321,
            2130969322,
            2130969329,
            2130969330,
            2130969331,
            2130969332,
            2130969333,
            2130969334,
            2130969335,
            2130969338,
            2130969339,
            2130969340,
            2130969341,
            2130969342,
            2130969343,
            2130969345,
            2130969346,
            2130969347,
            2130969348,
            2130969351,
            2130969352,
            2130969356,
            2130969357,
            2130969358,
            2130969359,
            2130969360,
            2130969361,
            2130969362,
            2130969363,
            2130969364,
            2130969365,
            2130969369,
            2130969370,
    };

    /**
     * Two consecutive ids, 2130969099 and 2130969100.
     */
    public static final int[] attrIdsSetE1 = {
            2130969099,
            2130969100,
    };

    /**
     * A single id, 2130969413.
     */
    public static final int[] attrIdsSetF1 = {
            2130969413,
    };

    /**
     * Three consecutive ids, 2130969307 to 2130969309.
     */
    public static final int[] attrIdsSetG1 = {
            2130969307,
            2130969308,
            2130969309,
    };

    /**
     * Eight ids. The only smaller-range one, 16843039, is at index 0 and also appears in
     * attrIdsSetUpperB, attrIdsSetUpperJ and attrIdsSetUpperL.
     */
    public static final int[] attrIdsSetH1 = {
            16843039,
            2130968608,
            2130968626,
            2130968643,
            2130968646,
            2130968647,
            2130968865,
            2130969170,
    };

    /**
     * Five ids, four smaller-range ones and then 2130969240, which is also in attrIdsSetB and
     * attrIdsSetY1.
     */
    public static final int[] attrIdsSetI1 = {
            16842930,
            16843126,
            16843131,
            16843362,
            2130969240,
    };

    /**
     * Six ids with the same values and order as attrIdsSetI, so the same index gives the same id
     * in either array.
     */
    public static final int[] attrIdsSetJ1 = {
            16843036,
            16843156,
            16843157,
            16843158,
            16843532,
            16843533,
    };

    /**
     * A single id, 16843161, shared with attrIdsSetJ and attrIdsSetK.
     */
    public static final int[] attrIdsSetK1 = {
            16843161,
    };

    /**
     * Four consecutive ids, 2130969289 to 2130969292.
     */
    public static final int[] attrIdsSetL1 = {
            2130969289,
            2130969290,
            2130969291,
            2130969292,
    };

    /**
     * Two smaller-range ids, 16842766 and 16843014, and both also appear in attrIdsSetUpperF0.
     */
    public static final int[] attrIdsSetM1 = {
            16842766,
            16843014,
    };

    /**
     * Fourteen ids: three smaller-range ones, then eleven larger, including 2130969414, 2130969415
     * and 2130969417 and the run 2130969485 to 2130969487. The left-out 2130969416 is in
     * attrIdsSetS.
     */
    public static final int[] attrIdsSetN1 = {
            16843044,
            16843045,
            16843074,
            2130969299,
            2130969315,
            2130969414,
            2130969415,
            2130969417,
            2130969485,
            2130969486,
            2130969487,
            2130969518,
            2130969523,
            2130969524,
    };

    /**
     * A single id, 2130969528.
     */
    public static final int[] attrIdsSetO1 = {
            2130969528,
    };

    /**
     * Four consecutive ids, 2130969418 to 2130969421, directly below the run that opens
     * attrIdsSetR1.
     */
    public static final int[] attrIdsSetP1 = {
            2130969418,
            2130969419,
            2130969420,
            2130969421,
    };

    /**
     * Three smaller-range ids; 16842754 also opens attrIdsSetUpperF0.
     */
    public static final int[] attrIdsSetQ1 = {
            16842754,
            16842994,
            16843087,
    };

    /**
     * Twenty-five ids from 2130969422 to 2130969447 with one gap, since 2130969444 is absent. Up
     * to index 21 an entry holds 2130969422 plus its index; from index 22 on it holds one more
     * than that, so index 24 holds 2130969447.
     */
    public static final int[] attrIdsSetR1 = {
            2130969422,
            2130969423,
            2130969424,
            2130969425,
            2130969426,
            2130969427,
            2130969428,
            2130969429,
            2130969430,
            2130969431,
            2130969432,
            2130969433,
            2130969434,
            2130969435,
            2130969436,
            2130969437,
            2130969438,
            2130969439,
            2130969440,
            2130969441,
            2130969442,
            2130969443,
            2130969445,
            2130969446,
            2130969447,
    };

    /**
     * A single id, 2130969478.
     */
    public static final int[] attrIdsSetS1 = {
            2130969478,
    };

    /**
     * Sixteen ids, twelve smaller-range and then four larger. The last four equal the last four of
     * attrIdsSetR, at indexes 12 to 15 here and 17 to 20 there.
     */
    public static final int[] attrIdsSetT1 = {
            16842901,
            16842902,
            16842903,
            16842904,
            16842906,
            16842907,
            16843105,
            16843106,
            16843107,
            16843108,
            16843692,
            16844165,
            2130968930,
            2130968938,
            2130969448,
            2130969476,
    };

    /**
     * A single id, 2130969474.
     */
    public static final int[] attrIdsSetU1 = {
            2130969474,
    };

    /**
     * Sixty-two ids, three smaller-range and then fifty-nine larger in many short runs. The first
     * run, 2130968692 to 2130968702, fills indexes 3 to 13, and 2130968822 follows at index 14.
     */
    public static final int[] attrIdsSetV1 = {
            16842766,
            16842906,
            16843088,
            2130968692,
            2130968693,
            2130968694,
            2130968695,
            2130968696,
            2130968697,
            2130968698,
            2130968699,
            2130968700,
            2130968701,
            2130968702,
            2130968822,
            2130968823,
            2130968824,
            2130968825,
            2130968826,
            2130968827,
            2130968869,
            2130968870,
            2130968871,
            2130968872,
            2130968873,
            2130968874,
            2130968878,
            2130968879,
            2130968880,
            2130968881,
            2130968882,
            2130968883,
            2130968884,
            2130968949,
            2130968950,
            2130968951,
            2130968952,
            2130968956,
            2130968957,
            2130968958,
            2130968959,
            2130969210,
            2130969211,
            2130969212,
            2130969213,
            2130969214,
            2130969235,
            2130969236,
            2130969237,
            2130969242,
            2130969243,
            2130969244,
            2130969284,
            2130969287,
            2130969386,
            2130969387,
            2130969388,
            2130969389,
            2130969390,
            2130969409,
            2130969410,
            2130969411,
    };

    /**
     * Three ids: 16842804 and the consecutive pair 2130968875 and 2130968876.
     */
    public static final int[] attrIdsSetW1 = {
            16842804,
            2130968875,
            2130968876,
    };

    /**
     * Twenty ids. After 16843121, 2130968636 and 2130968654 come the run 2130969102 to 2130969106
     * at indexes 3 to 7 and the run 2130969263 to 2130969267 at indexes 11 to 15.
     */
    public static final int[] attrIdsSetX1 = {
            16843121,
            2130968636,
            2130968654,
            2130969102,
            2130969103,
            2130969104,
            2130969105,
            2130969106,
            2130969109,
            2130969111,
            2130969113,
            2130969263,
            2130969264,
            2130969265,
            2130969266,
            2130969267,
            2130969496,
            2130969497,
            2130969499,
            2130969506,
    };

    /**
     * Thirty ids, two smaller-range and then twenty-eight larger. They include the six-id run
     * 2130968797 to 2130968802 at indexes 5 to 10, which attrIdsSetB also holds.
     */
    public static final int[] attrIdsSetY1 = {
            16842927,
            16843072,
            2130968709,
            2130968766,
            2130968767,
            2130968797,
            2130968798,
            2130968799,
            2130968800,
            2130968801,
            2130968802,
            2130969131,
            2130969132,
            2130969171,
            2130969179,
            2130969192,
            2130969193,
            2130969240,
            2130969405,
            2130969406,
            2130969407,
            2130969496,
            2130969500,
            2130969501,
            2130969502,
            2130969503,
            2130969504,
            2130969505,
            2130969507,
            2130969508,
    };

    /**
     * Seven ids: six smaller-range ones, then 2130968646 at index 6.
     */
    public static final int[] attrIdsSetZ1 = {
            16842804,
            16842965,
            16842998,
            16843071,
            16843072,
            16843087,
            2130968646,
    };

    /**
     * Ten ids between 2130969344 and 2130969372, several of which fill gaps left in attrIdsSetD1.
     */
    public static final int[] attrIdsSetUpperA1 = {
            2130969344,
            2130969346,
            2130969349,
            2130969353,
            2130969354,
            2130969355,
            2130969366,
            2130969367,
            2130969371,
            2130969372,
    };

    /**
     * Two ids, 2130968834 and 2130968978.
     */
    public static final int[] attrIdsSetUpperB1 = {
            2130968834,
            2130968978,
    };

    /**
     * Five ids. The 16842752 at index 0 is the lowest id in the class.
     */
    public static final int[] attrIdsSetUpperC1 = {
            16842752,
            16842970,
            2130969201,
            2130969204,
            2130969479,
    };

    /**
     * Three ids: 16842964, then the pair 2130968646 and 2130968647, a pair also found in
     * attrIdsSetUpperV, attrIdsSetT0 and attrIdsSetH1.
     */
    public static final int[] attrIdsSetUpperD1 = {
            16842964,
            2130968646,
            2130968647,
    };

    /**
     * A single id, 16842948, the same value as attrIdsSetL0.
     */
    public static final int[] attrIdsSetUpperE1 = {
            16842948,
    };

    /**
     * Three smaller-range ids; 16842994 and 16842995 are adjacent.
     */
    public static final int[] attrIdsSetUpperF1 = {
            16842960,
            16842994,
            16842995,
    };

    /**
     * Four consecutive ids, 2130969549 to 2130969552.
     */
    public static final int[] attrIdsSetUpperG1 = {
            2130969549,
            2130969550,
            2130969551,
            2130969552,
    };

    /**
     * Six consecutive ids, 2130969533 to 2130969538, so index i holds 2130969533 plus i.
     */
    public static final int[] attrIdsSetUpperH1 = {
            2130969533,
            2130969534,
            2130969535,
            2130969536,
            2130969537,
            2130969538,
    };

    /**
     * Four ids from the span 2130969556 to 2130969565. Together with attrIdsSetUpperJ1 and
     * attrIdsSetUpperK1 it covers every value in that span exactly once.
     */
    public static final int[] attrIdsSetUpperI1 = {
            2130969556,
            2130969557,
            2130969559,
            2130969562,
    };

    /**
     * Five ids that interleave with those of attrIdsSetUpperI1; for example, 2130969558 falls
     * between 2130969557 and 2130969559. The 2130969565 at index 4 is the highest id in the class.
     */
    public static final int[] attrIdsSetUpperJ1 = {
            2130969558,
            2130969560,
            2130969563,
            2130969564,
            2130969565,
    };

    /**
     * A single id, 2130969561, the one value from 2130969556 to 2130969565 held by neither
     * attrIdsSetUpperI1 nor attrIdsSetUpperJ1.
     */
    public static final int[] attrIdsSetUpperK1 = {
            2130969561,
    };
}
