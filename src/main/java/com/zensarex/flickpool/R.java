package com.zensarex.flickpool;

public final class R {
    public static final class anim {
        public static final int fade=0x7f040000;
        public static final int fadein=0x7f040001;
        public static final int fadeout=0x7f040002;
        public static final int zoom_enter=0x7f040003;
    }
    public static final class array {
        public static final int cpu_difficulty_array=0x7f070000;
    }
    public static final class attr {
    }
    public static final class drawable {
        public static final int ball_alpha_mask=0x7f020000;
        public static final int ball_light=0x7f020001;
        public static final int ball_mask=0x7f020002;
        public static final int ball_shading=0x7f020003;
        public static final int ball_shadow=0x7f020004;
        public static final int ball_texture_0=0x7f020005;
        public static final int ball_texture_1=0x7f020006;
        public static final int ball_texture_10=0x7f020007;
        public static final int ball_texture_11=0x7f020008;
        public static final int ball_texture_12=0x7f020009;
        public static final int ball_texture_13=0x7f02000a;
        public static final int ball_texture_14=0x7f02000b;
        public static final int ball_texture_15=0x7f02000c;
        public static final int ball_texture_2=0x7f02000d;
        public static final int ball_texture_3=0x7f02000e;
        public static final int ball_texture_4=0x7f02000f;
        public static final int ball_texture_5=0x7f020010;
        public static final int ball_texture_6=0x7f020011;
        public static final int ball_texture_7=0x7f020012;
        public static final int ball_texture_8=0x7f020013;
        public static final int ball_texture_9=0x7f020014;
        public static final int ball_texture_red=0x7f020015;
        public static final int ball_texture_yellow=0x7f020016;
        public static final int button_balls_classic=0x7f020017;
        public static final int button_balls_modern=0x7f020018;
        public static final int button_blue_off=0x7f020019;
        public static final int button_blue_on=0x7f02001a;
        public static final int cushion_bottom_mask=0x7f02001b;
        public static final int cushion_left_mask=0x7f02001c;
        public static final int cushion_right_mask=0x7f02001d;
        public static final int cushion_top_mask=0x7f02001e;
        public static final int custom_button=0x7f02001f;
        public static final int droid_off=0x7f020020;
        public static final int droid_on=0x7f020021;
        public static final int ic_launcher=0x7f020022;
        public static final int player_off=0x7f020023;
        public static final int player_on=0x7f020024;
        public static final int pocketted_ball_shading=0x7f020025;
        public static final int pool_cue=0x7f020026;
        public static final int pool_cue_gold=0x7f020027;
        public static final int pool_table_black=0x7f020028;
        public static final int pool_table_blue=0x7f020029;
        public static final int pool_table_button_black=0x7f02002a;
        public static final int pool_table_button_black_locked=0x7f02002b;
        public static final int pool_table_button_black_selected=0x7f02002c;
        public static final int pool_table_button_blue=0x7f02002d;
        public static final int pool_table_button_blue_locked=0x7f02002e;
        public static final int pool_table_button_blue_selected=0x7f02002f;
        public static final int pool_table_button_green=0x7f020030;
        public static final int pool_table_button_green_selected=0x7f020031;
        public static final int pool_table_button_red=0x7f020032;
        public static final int pool_table_button_red_locked=0x7f020033;
        public static final int pool_table_button_red_selected=0x7f020034;
        public static final int pool_table_cushion_bottom_black=0x7f020035;
        public static final int pool_table_cushion_bottom_blue=0x7f020036;
        public static final int pool_table_cushion_bottom_green=0x7f020037;
        public static final int pool_table_cushion_bottom_red=0x7f020038;
        public static final int pool_table_cushion_left_black=0x7f020039;
        public static final int pool_table_cushion_left_blue=0x7f02003a;
        public static final int pool_table_cushion_left_green=0x7f02003b;
        public static final int pool_table_cushion_left_red=0x7f02003c;
        public static final int pool_table_cushion_right_black=0x7f02003d;
        public static final int pool_table_cushion_right_blue=0x7f02003e;
        public static final int pool_table_cushion_right_green=0x7f02003f;
        public static final int pool_table_cushion_right_red=0x7f020040;
        public static final int pool_table_cushion_top_black=0x7f020041;
        public static final int pool_table_cushion_top_blue=0x7f020042;
        public static final int pool_table_cushion_top_green=0x7f020043;
        public static final int pool_table_cushion_top_red=0x7f020044;
        public static final int pool_table_green=0x7f020045;
        public static final int pool_table_red=0x7f020046;
        public static final int rateme=0x7f020047;
        public static final int selector_blue_off=0x7f020048;
    }
    public static final class id {
        public static final int AimingAndShootingTitle=0x7f0a000a;
        public static final int AimingTitle=0x7f0a000b;
        public static final int ChallengesCompletedTable=0x7f0a0051;
        public static final int ChallengesCompletedTableRow2=0x7f0a0052;
        public static final int ChallengesCompletedTableRow3=0x7f0a0054;
        public static final int ChallengesCompletedTableRow4=0x7f0a0056;
        public static final int ChallengesCompletedTableRow5=0x7f0a0058;
        public static final int ChallengesCompletedTableRow6=0x7f0a005a;
        public static final int ChallengesCompletedTableRow7=0x7f0a005c;
        public static final int ChallengesCompletedTitle=0x7f0a0050;
        public static final int ContinuousPlayTitle=0x7f0a002b;
        public static final int ContinuousTimedPlayTitle=0x7f0a004e;
        public static final int ContinuousTimedRecord=0x7f0a004f;
        public static final int CueBallSpinTitle=0x7f0a000e;
        public static final int EightBallEasyLost=0x7f0a003d;
        public static final int EightBallEasyWon=0x7f0a003c;
        public static final int EightBallHardLost=0x7f0a0041;
        public static final int EightBallHardWon=0x7f0a0040;
        public static final int EightBallInsaneLost=0x7f0a0043;
        public static final int EightBallInsaneWon=0x7f0a0042;
        public static final int EightBallMediumLost=0x7f0a003f;
        public static final int EightBallMediumWon=0x7f0a003e;
        public static final int EightBallTable=0x7f0a0039;
        public static final int EightBallTableRow1=0x7f0a003a;
        public static final int EightBallTitle=0x7f0a0024;
        public static final int FiveVisitChallengeStatus=0x7f0a0059;
        public static final int FourMinuteChallengeStatus=0x7f0a0053;
        public static final int NineBallEasyLost=0x7f0a0047;
        public static final int NineBallEasyWon=0x7f0a0046;
        public static final int NineBallHardLost=0x7f0a004b;
        public static final int NineBallHardWon=0x7f0a004a;
        public static final int NineBallInsaneLost=0x7f0a004d;
        public static final int NineBallInsaneWon=0x7f0a004c;
        public static final int NineBallMediumLost=0x7f0a0049;
        public static final int NineBallMediumWon=0x7f0a0048;
        public static final int NineBallTable=0x7f0a0044;
        public static final int NineBallTableRow1=0x7f0a0045;
        public static final int NineBallTitle=0x7f0a0026;
        public static final int OneVisitChallengeStatus=0x7f0a005d;
        public static final int PlaceCueBallTitle=0x7f0a0009;
        public static final int ShootingTitle=0x7f0a000c;
        public static final int ThreeMinuteChallengeStatus=0x7f0a0055;
        public static final int ThreeVisitChallengeStatus=0x7f0a005b;
        public static final int TwoMinuteChallengeStatus=0x7f0a0057;
        public static final int button_about=0x7f0a0015;
        public static final int button_back=0x7f0a0007;
        public static final int button_balls=0x7f0a001d;
        public static final int button_challenges=0x7f0a0037;
        public static final int button_continuoustimed=0x7f0a0036;
        public static final int button_controls=0x7f0a0012;
        public static final int button_eightball=0x7f0a0034;
        public static final int button_exit=0x7f0a0016;
        public static final int button_fivevisitchallenge=0x7f0a0030;
        public static final int button_fourminutechallenge=0x7f0a002d;
        public static final int button_freeplay=0x7f0a0033;
        public static final int button_nineball=0x7f0a0035;
        public static final int button_onevisitchallenge=0x7f0a0032;
        public static final int button_preferences=0x7f0a0011;
        public static final int button_rules=0x7f0a0013;
        public static final int button_save=0x7f0a0023;
        public static final int button_singleplayer=0x7f0a000f;
        public static final int button_stats=0x7f0a0014;
        public static final int button_threeminutechallenge=0x7f0a002e;
        public static final int button_threevisitchallenge=0x7f0a0031;
        public static final int button_twominutechallenge=0x7f0a002f;
        public static final int button_twoplayer=0x7f0a0010;
        public static final int copyright=0x7f0a0008;
        public static final int difficulty=0x7f0a001f;
        public static final int menuHelp=0x7f0a005f;
        public static final int menuPreferences=0x7f0a005e;
        public static final int poolTableBlack=0x7f0a001b;
        public static final int poolTableBlue=0x7f0a0019;
        public static final int poolTableGreen=0x7f0a0018;
        public static final int poolTableRed=0x7f0a001a;
        public static final int rateMe=0x7f0a0005;
        public static final int relativeLayout1=0x7f0a0000;
        public static final int spinnerText=0x7f0a0038;
        public static final int tableRow3=0x7f0a003b;
        public static final int textView1=0x7f0a0002;
        public static final int textView16=0x7f0a0025;
        public static final int textView17=0x7f0a002c;
        public static final int textView2=0x7f0a0003;
        public static final int textView3=0x7f0a0004;
        public static final int textView4=0x7f0a0006;
        public static final int textView5=0x7f0a000d;
        public static final int textView6=0x7f0a0027;
        public static final int textView7=0x7f0a0028;
        public static final int textView8=0x7f0a0029;
        public static final int textView9=0x7f0a002a;
        public static final int text_BallSetLabel=0x7f0a001c;
        public static final int text_BallSetSetting=0x7f0a001e;
        public static final int text_DifficultyLabel=0x7f0a0020;
        public static final int text_PoolTableLabel=0x7f0a0017;
        public static final int text_SoundsLabel=0x7f0a0022;
        public static final int text_title=0x7f0a0001;
        public static final int togglebutton_Sounds=0x7f0a0021;
    }
    public static final class layout {
        public static final int about=0x7f030000;
        public static final int controls=0x7f030001;
        public static final int menu=0x7f030002;
        public static final int preferences=0x7f030003;
        public static final int rules=0x7f030004;
        public static final int singleplayerchallengesmenu=0x7f030005;
        public static final int singleplayermenu=0x7f030006;
        public static final int spinnertext=0x7f030007;
        public static final int statistics=0x7f030008;
        public static final int twoplayermenu=0x7f030009;
    }
    public static final class menu {
        public static final int menu=0x7f090000;
    }
    public static final class raw {
        public static final int ball_hit=0x7f050000;
        public static final int cue_hit=0x7f050001;
        public static final int cushion_hit=0x7f050002;
        public static final int pocketted_ball=0x7f050003;
    }
    public static final class string {
        public static final int allow=0x7f060004;
        public static final int app_name=0x7f060000;
        public static final int application_error=0x7f060005;
        public static final int buy_button=0x7f060008;
        public static final int check_license=0x7f060001;
        public static final int checking_license=0x7f060002;
        public static final int dont_allow=0x7f060003;
        public static final int quit_button=0x7f060009;
        public static final int unlicensed_dialog_body=0x7f060007;
        public static final int unlicensed_dialog_title=0x7f060006;
    }
    public static final class style {
        public static final int Theme_NoBackground=0x7f080000;
    }
}
