package org.pelbemex.sundargutka;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class R {
    private R() {}

    public static final class animator {
        private animator() {}

        public static int enter_from_left=0x7f020000;
        public static int enter_right=0x7f020001;
        public static int exit_to_left=0x7f020002;
        public static int exit_to_right=0x7f020003;
        public static int quick_fade_in=0x7f02000a;
        public static int quick_fade_out=0x7f02000b;
    }
    public static final class array {
        private array() {}

        public static int font_name=0x7f030000;
        public static int font_size=0x7f030001;
        public static int fontlist=0x7f030002;
        public static int fontvalues=0x7f030003;
        public static int list=0x7f030004;
        public static int lvalues=0x7f030005;
    }
    public static final class attr {
        private attr() {}

        public static int layoutBackground=0x7f040110;
        public static int layoutBackgroundColor=0x7f040111;
        public static int listViewTextColor=0x7f040160;
        public static int reorderIcon=0x7f0401be;
        public static int santJarnailSingh=0x7f0401c3;
        public static int titlebarBackgroundColor=0x7f040221;
    }
    public static final class color {
        private color() {}

        public static int Heading=0x7f060000;
        public static int Title=0x7f060001;
        public static int Title2=0x7f060002;
        public static int blue=0x7f060024;
        public static int dark_background=0x7f06002f;
        public static int holo_light=0x7f06003a;
        public static int light_background=0x7f06003b;
        public static int light_grey=0x7f06003c;
        public static int naviBackground=0x7f060049;
    }
    public static final class dimen {
        private dimen() {}

        public static int activity_horizontal_margin=0x7f070051;
        public static int activity_vertical_margin=0x7f070052;
    }
    public static final class drawable {
        private drawable() {}

        public static int background=0x7f08004f;
        public static int banner=0x7f080050;
        public static int ddt_logo4=0x7f080059;
        public static int ic_launcher=0x7f080060;
        public static int ic_more_vert_white_36dp=0x7f080061;
        public static int ic_reorder_black_36dp=0x7f080062;
        public static int ic_reorder_white_36dp=0x7f080063;
        public static int mallewal_small=0x7f080064;
        public static int menu_item_selector_black=0x7f080065;
        public static int menu_item_selector_white=0x7f080066;
        public static int sant_jarnail_singh_black=0x7f080074;
        public static int sant_jarnail_singh_black_xml=0x7f080075;
        public static int sant_jarnail_singh_white=0x7f080076;
        public static int sant_jarnail_singh_white_xml=0x7f080077;
        public static int titlebuttonselector=0x7f080079;
    }
    public static final class id {
        private id() {}

        public static int addBaniPopup=0x7f090044;
        public static int baniListFrame=0x7f090054;
        public static int banner=0x7f090055;
        public static int btnCancel=0x7f090062;
        public static int btnOkay=0x7f090063;
        public static int buttonLayout=0x7f090064;
        public static int draggableListview=0x7f090091;
        public static int drawer_layout=0x7f090092;
        public static int invisibleButton=0x7f0900b6;
        public static int ivReorderIcon=0x7f0900ba;
        public static int jumpToMenu=0x7f0900bc;
        public static int listView=0x7f0900c5;
        public static int myTitleBar=0x7f0900cd;
        public static int naviDrawer=0x7f0900ce;
        public static int overflowButton=0x7f0900dc;
        public static int reorderPopup=0x7f0900ed;
        public static int resetList=0x7f0900ef;
        public static int settingsPopup=0x7f090104;
        public static int textView=0x7f090135;
        public static int titleTextView=0x7f090139;
        public static int tvBeantBani=0x7f090141;
        public static int tvSundarGutka=0x7f090142;
        public static int web=0x7f090150;
    }
    public static final class integer {
        private integer() {}

        public static int animation_length=0x7f0a0002;
    }
    public static final class layout {
        private layout() {}

        public static int about=0x7f0c001c;
        public static int bani_picker=0x7f0c001d;
        public static int draggable_listview=0x7f0c001f;
        public static int list=0x7f0c0022;
        public static int menu=0x7f0c0023;
        public static int splash=0x7f0c002d;
        public static int text_view=0x7f0c002f;
        public static int web=0x7f0c0030;
    }
    public static final class menu {
        private menu() {}

        public static int popup=0x7f0d0000;
    }
    public static final class raw {
        private raw() {}

        public static int fateh=0x7f0e0000;
        public static int moolmantar=0x7f0e0001;
    }
    public static final class string {
        private string() {}

        public static int Astpadi=0x7f0f0000;
        public static int action_settings=0x7f0f001c;
        public static int app_name=0x7f0f001e;
        public static int app_name_punjabi=0x7f0f001f;
        public static int default_title_punjabi=0x7f0f0027;
        public static int fateh=0x7f0f0028;
        public static int flurry_key=0x7f0f0029;
        public static int hello_world=0x7f0f002a;
        public static int vertical_ellipsis=0x7f0f002d;
    }
    public static final class style {
        private style() {}

        public static int AppBaseTheme=0x7f100005;
        public static int AppTheme=0x7f100006;
        public static int AppThemeDark=0x7f100007;
    }
    public static final class xml {
        private xml() {}

        public static int prefs=0x7f120000;
    }
}
