package com.daldavo.cherryblossombutterfly;

public final class R {
    public static final class xml {
        public static final int livepaper=0x7f030000;
        public static final int settings=0x7f030001;
    }
    public static final class string {
        public static final int animespeed_title=0x7f050006;
        public static final int animestop1_title=0x7f050007;
        public static final int animestop2_title=0x7f050008;
        public static final int app_name=0x7f050001;
        public static final int auto_title=0x7f050004;
        public static final int count_title=0x7f050003;
        public static final int description=0x7f050000;
        public static final int marketAll_title=0x7f05000c;
        public static final int marketBonji_title=0x7f050011;
        public static final int marketDinosaur_title=0x7f050010;
        public static final int marketDolphin_title=0x7f05000d;
        public static final int marketDragon_title=0x7f05001d;
        public static final int marketFree_keyword=0x7f050014;
        public static final int marketOther_keyword=0x7f050013;
        public static final int marketOther_title=0x7f050012;
        public static final int marketPaid_keyword=0x7f050015;
        public static final int marketTiger_title=0x7f05000f;
        public static final int marketifreek_title=0x7f05000e;
        public static final int other_title=0x7f05000a;
        public static final int paid_title=0x7f05000b;
        public static final int review_title=0x7f050009;
        public static final int scroll_title=0x7f050005;
        public static final int settings_title_label=0x7f05001b;
        public static final int settings_web_text=0x7f05001c;
        public static final int trial_cancel=0x7f050019;
        public static final int trial_ok=0x7f050018;
        public static final int trial_text=0x7f050017;
        public static final int trial_title=0x7f050016;
        public static final int type_title=0x7f050002;
        public static final int website_url=0x7f05001a;
    }
    public static final class layout {
        public static final int main=0x7f060000;
        public static final int settings=0x7f060001;
    }
    public static final class id {
        public static final int Title_layout=0x7f070000;
        public static final int title_label=0x7f070001;
        public static final int web_icon=0x7f070003;
        public static final int web_layout=0x7f070002;
        public static final int web_text=0x7f070004;
    }
    public static final class drawable {
        public static final int browser_button=0x7f020000;
        public static final int click_down=0x7f020001;
        public static final int click_up=0x7f020002;
        public static final int draw_back=0x7f020003;
        public static final int link_btn=0x7f020004;
        public static final int sec000=0x7f020005;
        public static final int sec001=0x7f020006;
        public static final int sec002=0x7f020007;
        public static final int sec003=0x7f020008;
        public static final int sec004=0x7f020009;
        public static final int sec005=0x7f02000a;
        public static final int sec006=0x7f02000b;
        public static final int sec007=0x7f02000c;
        public static final int sec008=0x7f02000d;
        public static final int sec009=0x7f02000e;
        public static final int sec010=0x7f02000f;
        public static final int sec011=0x7f020010;
        public static final int sec012=0x7f020011;
        public static final int sec013=0x7f020012;
        public static final int sec014=0x7f020013;
        public static final int sec015=0x7f020014;
        public static final int sec016=0x7f020015;
        public static final int sec017=0x7f020016;
        public static final int sec018=0x7f020017;
        public static final int sec019=0x7f020018;
        public static final int sec020=0x7f020019;
        public static final int sec021=0x7f02001a;
        public static final int sec022=0x7f02001b;
        public static final int sec023=0x7f02001c;
        public static final int thumbnail=0x7f02001d;
        public static final int top000=0x7f02001e;
        public static final int top001=0x7f02001f;
        public static final int top002=0x7f020020;
        public static final int top003=0x7f020021;
        public static final int top004=0x7f020022;
        public static final int top005=0x7f020023;
        public static final int top006=0x7f020024;
        public static final int top007=0x7f020025;
        public static final int top008=0x7f020026;
        public static final int top009=0x7f020027;
        public static final int top010=0x7f020028;
        public static final int top011=0x7f020029;
        public static final int top012=0x7f02002a;
        public static final int top013=0x7f02002b;
        public static final int top014=0x7f02002c;
        public static final int top015=0x7f02002d;
        public static final int top016=0x7f02002e;
        public static final int top017=0x7f02002f;
        public static final int top018=0x7f020030;
        public static final int top019=0x7f020031;
        public static final int top020=0x7f020032;
        public static final int top021=0x7f020033;
        public static final int top022=0x7f020034;
        public static final int top023=0x7f020035;
    }
    public static final class attr {
    }
    public static final class array {
        public static final int count_entries=0x7f040002;
        public static final int count_values=0x7f040003;
        public static final int type_entries=0x7f040000;
        public static final int type_values=0x7f040001;
    }
}
