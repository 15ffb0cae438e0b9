package com.myapp.res;

/**
 * These are compile-time int constants, so each use site holds a copy of the value. Editing a
 * number here does not affect classes that were compiled earlier until they are recompiled. Names
 * are case-sensitive, so viewA and viewa are separate constants with different values. The same
 * holds for every pair of an uppercase name and its lowercase twin, and for the numbered variants
 * of each. Do not work out one id from another by its name or by arithmetic. Neighbouring names
 * sometimes have consecutive values and often do not. Always refer to an id by its own constant.
 */
public final class ViewIds {
    /**
     * LanguageDialog looks this up after inflating its layout. If the inflated layout has no view
     * with this id, findViewById returns null and populateLanguages fails when it sets the
     * adapter.
     */
    public static final int recyclerLanguages = 2131427870;
    public static final int views0 = 2131427865;
    public static final int views1 = 2131428055;
    public static final int views2 = 2131428400;
    public static final int viewA = 2131427754;
    public static final int viewA0 = 2131427888;
    public static final int viewA1 = 2131428138;
    public static final int viewA2 = 2131428433;
    public static final int viewB = 2131427755;
    public static final int viewB0 = 2131427889;
    public static final int viewB1 = 2131428152;
    public static final int viewB2 = 2131428441;
    public static final int viewC = 2131427794;
    public static final int viewC0 = 2131427890;
    public static final int viewC1 = 2131428154;
    public static final int viewC2 = 2131428443;
    public static final int viewD = 2131427795;
    public static final int viewD0 = 2131427891;
    public static final int viewD1 = 2131428155;
    public static final int viewE = 2131427804;
    public static final int viewE0 = 2131427892;
    public static final int viewE1 = 2131428161;
    public static final int viewF = 2131427805;
    public static final int viewF0 = 2131427893;
    public static final int viewF1 = 2131428162;
    public static final int viewG = 2131427806;
    public static final int viewG0 = 2131427894;
    public static final int viewG1 = 2131428163;
    public static final int viewH = 2131427807;
    public static final int viewH0 = 2131427896;
    public static final int viewH1 = 2131428164;
    public static final int viewI = 2131427808;
    public static final int viewI0 = 2131427897;
    public static final int viewI1 = 2131428165;
    public static final int viewJ = 2131427809;
    public static final int viewJ0 = 2131427898;
    public static final int viewJ1 = 2131428166;
    public static final int viewK = 2131427810;
    public static final int viewK0 = 2131427899;
    public static final int viewK1 = 2131428167;
    public static final int viewL = 2131427811;
    public static final int viewL0 = 2131427908;
    public static final int viewL1 = 2131428168;
    public static final int viewM = 2131427812;
    public static final int viewM0 = 2131427909;
    public static final int viewM1 = 2131428169;
    public static final int viewN = 2131427813;
    public static final int viewN0 = 2131427910;
    public static final int viewN1 = 2131428170;
    public static final int viewO = 2131427814;
    public static final int viewO0 = 2131427911;
    public static final int viewO1 = 2131428171;
    public static final int viewP = 2131427815;
    public static final int viewP0 = 2131427912;
    public static final int viewP1 = 2131428172;
    public static final int viewQ = 2131427816;
    public static final int viewQ0 = 2131427913;
    public static final int viewQ1 = 2131428176;
    public static final int viewR = 2131427818;
    public static final int viewR0 = 2131427915;
    public static final int viewR1 = 2131428177;
    public static final int viewS = 2131427819;
    public static final int viewS0 = 2131427916;
    public static final int viewS1 = 2131428178;
    public static final int viewT = 2131427820;
    public static final int viewT0 = 2131427917;
    public static final int viewT1 = 2131428179;
    public static final int viewU = 2131427821;
    public static final int viewU0 = 2131427923;
    public static final int viewU1 = 2131428180;
    public static final int viewV = 2131427822;
    public static final int viewV0 = 2131427928;
    public static final int viewV1 = 2131428190;
    public static final int viewW = 2131427823;
    public static final int viewW0 = 2131427929;
    public static final int viewW1 = 2131428191;
    public static final int viewX = 2131427824;
    public static final int viewX0 = 2131427930;
    public static final int viewX1 = 2131428197;
    public static final int viewY = 2131427835;
    public static final int viewY0 = 2131427931;
    public static final int viewY1 = 2131428199;
    public static final int viewZ = 2131427841;
    public static final int viewZ0 = 2131427932;
    public static final int viewZ1 = 2131428251;
    public static final int viewa = 2131427355;
    public static final int viewa0 = 2131427842;
    public static final int viewa1 = 2131427941;
    public static final int viewa2 = 2131428263;
    public static final int viewb = 2131427434;
    public static final int viewb0 = 2131427843;
    public static final int viewb1 = 2131427944;
    public static final int viewb2 = 2131428296;
    public static final int viewc = 2131427455;
    public static final int viewc0 = 2131427844;
    public static final int viewc1 = 2131427945;
    public static final int viewc2 = 2131428298;
    public static final int viewd = 2131427480;
    public static final int viewd0 = 2131427845;
    public static final int viewd1 = 2131427956;
    public static final int viewd2 = 2131428299;
    public static final int viewe = 2131427490;
    public static final int viewe0 = 2131427846;
    public static final int viewe1 = 2131427967;
    public static final int viewe2 = 2131428333;
    public static final int viewf = 2131427491;
    public static final int viewf0 = 2131427847;
    public static final int viewf1 = 2131427970;
    public static final int viewf2 = 2131428338;
    public static final int viewg = 2131427501;
    public static final int viewg0 = 2131427848;
    public static final int viewg1 = 2131427971;
    public static final int viewg2 = 2131428339;
    public static final int viewh = 2131427590;
    public static final int viewh0 = 2131427849;
    public static final int viewh1 = 2131427996;
    public static final int viewh2 = 2131428340;
    public static final int viewi = 2131427591;
    public static final int viewi0 = 2131427850;
    public static final int viewi1 = 2131427997;
    public static final int viewi2 = 2131428341;
    public static final int viewj = 2131427592;
    public static final int viewj0 = 2131427851;
    public static final int viewj1 = 2131428026;
    public static final int viewj2 = 2131428343;
    public static final int viewk = 2131427594;
    public static final int viewk0 = 2131427852;
    public static final int viewk1 = 2131428044;
    public static final int viewk2 = 2131428344;
    public static final int viewl = 2131427595;
    public static final int viewl0 = 2131427853;
    public static final int viewl1 = 2131428045;
    public static final int viewl2 = 2131428352;
    public static final int viewm = 2131427596;
    public static final int viewm0 = 2131427854;
    public static final int viewm1 = 2131428046;
    public static final int viewm2 = 2131428393;
    public static final int viewn = 2131427603;
    public static final int viewn0 = 2131427855;
    public static final int viewn1 = 2131428047;
    public static final int viewn2 = 2131428394;
    public static final int viewo = 2131427614;
    public static final int viewo0 = 2131427856;
    public static final int viewo1 = 2131428048;
    public static final int viewo2 = 2131428395;
    public static final int viewp = 2131427629;
    public static final int viewp0 = 2131427860;
    public static final int viewp1 = 2131428049;
    public static final int viewp2 = 2131428397;
    public static final int viewq = 2131427632;
    public static final int viewq0 = 2131427863;
    public static final int viewq1 = 2131428050;
    public static final int viewq2 = 2131428398;
    public static final int viewr = 2131427672;
    public static final int viewr0 = 2131427864;
    public static final int viewr1 = 2131428053;
    public static final int viewr2 = 2131428399;
    /**
     * This plain name sits apart from views0, views1 and views2, which are declared near the top
     * of the class. It is still a separate constant with its own value.
     */
    public static final int views = 2131427685;
    public static final int viewt = 2131427705;
    public static final int viewt0 = 2131427869;
    public static final int viewt1 = 2131428107;
    public static final int viewt2 = 2131428401;
    public static final int viewu = 2131427706;
    public static final int viewu1 = 2131428111;
    public static final int viewu2 = 2131428402;
    public static final int viewv = 2131427707;
    public static final int viewv0 = 2131427871;
    public static final int viewv1 = 2131428115;
    public static final int viewv2 = 2131428406;
    public static final int vieww = 2131427723;
    public static final int vieww0 = 2131427878;
    public static final int vieww1 = 2131428124;
    public static final int vieww2 = 2131428407;
    public static final int viewx = 2131427724;
    public static final int viewx0 = 2131427885;
    public static final int viewx1 = 2131428128;
    public static final int viewx2 = 2131428429;
    public static final int viewy = 2131427752;
    public static final int viewy0 = 2131427886;
    public static final int viewy1 = 2131428136;
    public static final int viewy2 = 2131428430;
    public static final int viewz = 2131427753;
    public static final int viewz0 = 2131427887;
    public static final int viewz1 = 2131428137;
    public static final int viewz2 = 2131428431;
}
