package com.base;

public final class R {
    private R() {
    }

    public static final class anim {
        public static final int loading_animation = 2130771988;
        public static final int loadmore_animation = 2130771989;

        private anim() {
        }
    }

    public static final class attr {
        public static final int actionDistance = 2130968590;
        public static final int animAlphaStart = 2130968620;
        public static final int animDuration = 2130968621;
        public static final int animationVelocity = 2130968622;
        public static final int collapseDrawable = 2130968751;
        public static final int conor_radius = 2130968768;
        public static final int dividerThickness = 2130968800;
        public static final int dividerWidth = 2130968802;
        public static final int expandDrawable = 2130968816;
        public static final int hasStickyHeaders = 2130968854;
        public static final int insetBottom = 2130968882;
        public static final int insetLeft = 2130968884;
        public static final int insetRight = 2130968885;
        public static final int insetTop = 2130968886;
        public static final int isDrawingListUnderStickyHeader = 2130968887;
        public static final int maxCollapsedLines = 2130968938;
        public static final int maxRotation = 2130968940;
        public static final int measureFactor = 2130968941;
        public static final int offColor = 2130968957;
        public static final int offDrawable = 2130968958;
        public static final int onColor = 2130968959;
        public static final int onDrawable = 2130968960;
        public static final int scaleDownGravity = 2130968996;
        public static final int sriv_border_color = 2130969037;
        public static final int sriv_border_width = 2130969038;
        public static final int sriv_left_bottom_corner_radius = 2130969039;
        public static final int sriv_left_top_corner_radius = 2130969040;
        public static final int sriv_oval = 2130969041;
        public static final int sriv_right_bottom_corner_radius = 2130969042;
        public static final int sriv_right_top_corner_radius = 2130969043;
        public static final int stickyListHeadersListViewStyle = 2130969052;
        public static final int thumbColor = 2130969121;
        public static final int thumbDrawable = 2130969122;
        public static final int thumbPressedColor = 2130969123;
        public static final int thumb_height = 2130969127;
        public static final int thumb_margin = 2130969128;
        public static final int thumb_marginBottom = 2130969129;
        public static final int thumb_marginLeft = 2130969130;
        public static final int thumb_marginRight = 2130969131;
        public static final int thumb_marginTop = 2130969132;
        public static final int thumb_width = 2130969133;
        public static final int unselectedAlpha = 2130969198;
        public static final int unselectedSaturation = 2130969199;
        public static final int unselectedScale = 2130969200;

        private attr() {
        }
    }

    public static final class color {
        public static final int black = 2131099687;
        public static final int common_dialog_confirm = 2131099778;
        public static final int gray = 2131099830;
        public static final int gray_canale_pre = 2131099831;
        public static final int gray_lable = 2131099832;
        public static final int grey = 2131099836;
        public static final int transparent = 2131099988;
        public static final int white = 2131100006;

        private color() {
        }
    }

    public static final class drawable {
        public static final int bg_waiting_dailog = 2131230875;
        public static final int clear_text_icon = 2131231101;
        public static final int corner_no_stroke_bg_5dp = 2131231146;
        public static final int ic_collapse_holo_light = 2131231244;
        public static final int ic_collapse_large_holo_light = 2131231245;
        public static final int ic_collapse_small_holo_light = 2131231246;
        public static final int ic_expand_holo_light = 2131231248;
        public static final int ic_expand_large_holo_light = 2131231249;
        public static final int ic_expand_small_holo_light = 2131231250;
        public static final int ic_launcher = 2131231252;
        public static final int round_1 = 2131231450;
        public static final int round_10 = 2131231451;
        public static final int round_2 = 2131231452;
        public static final int round_3 = 2131231453;
        public static final int round_4 = 2131231454;
        public static final int round_5 = 2131231455;
        public static final int round_6 = 2131231456;
        public static final int round_7 = 2131231457;
        public static final int round_8 = 2131231458;
        public static final int round_9 = 2131231459;
        public static final int wait_dialog_loading = 2131231559;
        public static final int wheel_bg = 2131231562;
        public static final int wheel_bg_1 = 2131231563;
        public static final int wheel_val = 2131231564;
        public static final int wheel_val_1 = 2131231565;
        public static final int wheel_val_2 = 2131231566;
        public static final int xlistview_arrow = 2131231569;

        private drawable() {
        }
    }

    public static final class id {
        public static final int auto = 2131296332;
        public static final int cancel = 2131296438;
        public static final int confirm = 2131296488;
        public static final int content = 2131296490;
        public static final int expand_collapse = 2131296586;
        public static final int expandable_text = 2131296588;
        public static final int line1 = 2131296769;
        public static final int line2 = 2131296770;
        public static final int progress_message = 2131297039;
        public static final int progress_view = 2131297043;
        public static final int title = 2131297371;
        public static final int xlistview_footer_content = 2131297554;
        public static final int xlistview_footer_hint_textview = 2131297555;
        public static final int xlistview_footer_progressbar = 2131297556;
        public static final int xlistview_header_arrow = 2131297557;
        public static final int xlistview_header_content = 2131297558;
        public static final int xlistview_header_hint_textview = 2131297559;
        public static final int xlistview_header_progressbar = 2131297560;
        public static final int xlistview_header_text = 2131297561;
        public static final int xlistview_header_time = 2131297562;

        private id() {
        }
    }

    public static final class layout {
        public static final int dailog_waiting = 2131492996;
        public static final int dialog_simple_alert = 2131493016;
        public static final int xlistview_footer = 2131493236;
        public static final int xlistview_header = 2131493237;

        private layout() {
        }
    }

    public static final class string {
        public static final int BaseLibscancel = 2131689477;
        public static final int BaseLibsconfirm = 2131689478;
        public static final int PayFail = 2131689535;
        public static final int PaySuccess = 2131689536;
        public static final int PleaseWite = 2131689537;
        public static final int ToastToInstallWeiXin = 2131689573;
        public static final int app_name = 2131689668;
        public static final int base_no_dir_for_advertise = 2131689676;
        public static final int cancel = 2131689744;
        public static final int checkResult = 2131689756;
        public static final int confirm = 2131689781;
        public static final int message = 2131690035;
        public static final int notice_text_length_limit = 2131690152;
        public static final int notice_text_special_char_limit = 2131690153;
        public static final int payChecking = 2131690200;
        public static final int pleaseWite = 2131690222;
        public static final int xlistview_footer_hint_normal = 2131690524;
        public static final int xlistview_footer_hint_ready = 2131690525;
        public static final int xlistview_header_hint_loading = 2131690526;
        public static final int xlistview_header_hint_normal = 2131690527;
        public static final int xlistview_header_hint_ready = 2131690528;
        public static final int xlistview_header_last_time = 2131690529;

        private string() {
        }
    }

    public static final class style {
        public static final int Translucent = 2131755402;
        public static final int simpleDialog = 2131755537;
        public static final int waiting_dialog_style = 2131755538;

        private style() {
        }
    }

    public static final class styleable {
        public static final int[] ExpandableTextView = new int[]{2130968620, 2130968621, 2130968751, 2130968816, 2130968938};
        public static final int ExpandableTextView_animAlphaStart = 0;
        public static final int ExpandableTextView_animDuration = 1;
        public static final int ExpandableTextView_collapseDrawable = 2;
        public static final int ExpandableTextView_expandDrawable = 3;
        public static final int ExpandableTextView_maxCollapsedLines = 4;
        public static final int[] FancyCoverFlow = new int[]{2130968590, 2130968940, 2130968996, 2130969198, 2130969199, 2130969200};
        public static final int FancyCoverFlow_actionDistance = 0;
        public static final int FancyCoverFlow_maxRotation = 1;
        public static final int FancyCoverFlow_scaleDownGravity = 2;
        public static final int FancyCoverFlow_unselectedAlpha = 3;
        public static final int FancyCoverFlow_unselectedSaturation = 4;
        public static final int FancyCoverFlow_unselectedScale = 5;
        public static final int[] HorizontalListView = new int[]{16842976, 16843049, 16843685, 2130968802};
        public static final int HorizontalListView_android_divider = 1;
        public static final int HorizontalListView_android_fadingEdgeLength = 0;
        public static final int HorizontalListView_android_requiresFadingEdge = 2;
        public static final int HorizontalListView_dividerWidth = 3;
        public static final int[] LinearListView = new int[]{16842930, 2130968800};
        public static final int LinearListView_android_entries = 0;
        public static final int LinearListView_dividerThickness = 1;
        public static final int[] SelectableRoundedImageView = new int[]{16843037, 2130969037, 2130969038, 2130969039, 2130969040, 2130969041, 2130969042, 2130969043};
        public static final int SelectableRoundedImageView_android_scaleType = 0;
        public static final int SelectableRoundedImageView_sriv_border_color = 1;
        public static final int SelectableRoundedImageView_sriv_border_width = 2;
        public static final int SelectableRoundedImageView_sriv_left_bottom_corner_radius = 3;
        public static final int SelectableRoundedImageView_sriv_left_top_corner_radius = 4;
        public static final int SelectableRoundedImageView_sriv_oval = 5;
        public static final int SelectableRoundedImageView_sriv_right_bottom_corner_radius = 6;
        public static final int SelectableRoundedImageView_sriv_right_top_corner_radius = 7;
        public static final int[] StickyListHeadersListView = new int[]{16842879, 16842965, 16842966, 16842967, 16842968, 16842969, 16842974, 16842976, 16842987, 16843003, 16843004, 16843005, 16843006, 16843008, 16843009, 16843049, 16843050, 16843051, 16843302, 16843457, 16843573, 16843685, 2130968854, 2130968887, 2130969052};
        public static final int StickyListHeadersListView_android_cacheColorHint = 14;
        public static final int StickyListHeadersListView_android_choiceMode = 17;
        public static final int StickyListHeadersListView_android_clipToPadding = 8;
        public static final int StickyListHeadersListView_android_divider = 15;
        public static final int StickyListHeadersListView_android_dividerHeight = 16;
        public static final int StickyListHeadersListView_android_drawSelectorOnTop = 10;
        public static final int StickyListHeadersListView_android_fadingEdgeLength = 7;
        public static final int StickyListHeadersListView_android_fastScrollAlwaysVisible = 20;
        public static final int StickyListHeadersListView_android_fastScrollEnabled = 18;
        public static final int StickyListHeadersListView_android_listSelector = 9;
        public static final int StickyListHeadersListView_android_overScrollMode = 19;
        public static final int StickyListHeadersListView_android_padding = 1;
        public static final int StickyListHeadersListView_android_paddingBottom = 5;
        public static final int StickyListHeadersListView_android_paddingLeft = 2;
        public static final int StickyListHeadersListView_android_paddingRight = 4;
        public static final int StickyListHeadersListView_android_paddingTop = 3;
        public static final int StickyListHeadersListView_android_requiresFadingEdge = 21;
        public static final int StickyListHeadersListView_android_scrollbarStyle = 0;
        public static final int StickyListHeadersListView_android_scrollbars = 6;
        public static final int StickyListHeadersListView_android_scrollingCache = 12;
        public static final int StickyListHeadersListView_android_stackFromBottom = 11;
        public static final int StickyListHeadersListView_android_transcriptMode = 13;
        public static final int StickyListHeadersListView_hasStickyHeaders = 22;
        public static final int StickyListHeadersListView_isDrawingListUnderStickyHeader = 23;
        public static final int StickyListHeadersListView_stickyListHeadersListViewStyle = 24;
        public static final int[] SwitchButton = new int[]{2130968622, 2130968768, 2130968882, 2130968884, 2130968885, 2130968886, 2130968941, 2130968957, 2130968958, 2130968959, 2130968960, 2130969121, 2130969122, 2130969123, 2130969127, 2130969128, 2130969129, 2130969130, 2130969131, 2130969132, 2130969133};
        public static final int SwitchButton_animationVelocity = 0;
        public static final int SwitchButton_conor_radius = 1;
        public static final int SwitchButton_insetBottom = 2;
        public static final int SwitchButton_insetLeft = 3;
        public static final int SwitchButton_insetRight = 4;
        public static final int SwitchButton_insetTop = 5;
        public static final int SwitchButton_measureFactor = 6;
        public static final int SwitchButton_offColor = 7;
        public static final int SwitchButton_offDrawable = 8;
        public static final int SwitchButton_onColor = 9;
        public static final int SwitchButton_onDrawable = 10;
        public static final int SwitchButton_thumbColor = 11;
        public static final int SwitchButton_thumbDrawable = 12;
        public static final int SwitchButton_thumbPressedColor = 13;
        public static final int SwitchButton_thumb_height = 14;
        public static final int SwitchButton_thumb_margin = 15;
        public static final int SwitchButton_thumb_marginBottom = 16;
        public static final int SwitchButton_thumb_marginLeft = 17;
        public static final int SwitchButton_thumb_marginRight = 18;
        public static final int SwitchButton_thumb_marginTop = 19;
        public static final int SwitchButton_thumb_width = 20;

        private styleable() {
        }
    }
}
