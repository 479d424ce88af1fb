package net.valdania.android.playphone;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int icon=0x7f020000;
    }
    public static final class id {
        public static final int ad_layout=0x7f050000;
        public static final int admob_frame=0x7f050011;
        public static final int button_0=0x7f05000d;
        public static final int button_1=0x7f050003;
        public static final int button_2=0x7f050004;
        public static final int button_3=0x7f050005;
        public static final int button_4=0x7f050006;
        public static final int button_5=0x7f050007;
        public static final int button_6=0x7f050008;
        public static final int button_7=0x7f050009;
        public static final int button_8=0x7f05000a;
        public static final int button_9=0x7f05000b;
        public static final int button_asterisk=0x7f05000c;
        public static final int button_call=0x7f05000f;
        public static final int button_pound=0x7f05000e;
        public static final int button_ring=0x7f050010;
        public static final int number_pad=0x7f050002;
        public static final int phone_number=0x7f050001;
    }
    public static final class layout {
        public static final int admob=0x7f030000;
        public static final int home_activity=0x7f030001;
    }
    public static final class string {
        public static final int admob_unit_id=0x7f040001;
        public static final int app_name=0x7f040000;
        public static final int application_error=0x7f040002;
        public static final int buy_button=0x7f040005;
        public static final int quit_button=0x7f040006;
        public static final int unlicensed_dialog_body=0x7f040004;
        public static final int unlicensed_dialog_title=0x7f040003;
    }
}
