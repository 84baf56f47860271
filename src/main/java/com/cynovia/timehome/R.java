package com.cynovia.timehome;

public final class R {
	public static final class anim {
		public static final int anim_null = 0x7f040000;
		public static final int loading = 0x7f040001;
		public static final int push_bom_in = 0x7f040002;
		public static final int push_bom_out = 0x7f040003;
		public static final int push_left_in = 0x7f040004;
		public static final int push_left_out = 0x7f040005;
		public static final int push_right_in = 0x7f040006;
		public static final int push_right_out = 0x7f040007;
		public static final int push_top_in = 0x7f040008;
		public static final int push_top_out = 0x7f040009;
		public static final int slide_down = 0x7f04000a;
		public static final int slide_up = 0x7f04000b;
		public static final int up_in = 0x7f04000c;
		public static final int up_out = 0x7f04000d;
	}
	public static final class attr {
		public static final int pic = 0x7f010001;
		public static final int text = 0x7f010000;
	}
	public static final class color {
		public static final int bg_btn = 0x7f070004;
		public static final int bg_color = 0x7f070013;
		public static final int bg_content = 0x7f070001;
		public static final int bg_pic_edge = 0x7f070008;
		public static final int bg_title = 0x7f070000;
		public static final int black_transparent = 0x7f070023;
		public static final int checkBlue = 0x7f070022;
		public static final int contents_text = 0x7f070009;
		public static final int encode_view = 0x7f07000a;
		public static final int header = 0x7f070021;
		public static final int help_button_view = 0x7f070014;
		public static final int help_view = 0x7f070015;
		public static final int light_light_gray = 0x7f070007;
		public static final int navpage = 0x7f070024;
		public static final int pop_choose_item_bg = 0x7f070005;
		public static final int pop_choose_item_bg_stroke = 0x7f070006;
		public static final int possible_result_points = 0x7f07000b;
		public static final int result_image_border = 0x7f070016;
		public static final int result_minor_text = 0x7f07000c;
		public static final int result_points = 0x7f07000d;
		public static final int result_text = 0x7f07000e;
		public static final int result_view = 0x7f07000f;
		public static final int sbc_header_text = 0x7f070017;
		public static final int sbc_header_view = 0x7f070018;
		public static final int sbc_layout_view = 0x7f07001a;
		public static final int sbc_list_item = 0x7f070019;
		public static final int sbc_page_number_text = 0x7f07001b;
		public static final int sbc_snippet_text = 0x7f07001c;
		public static final int selector_btn_title_right = 0x7f070025;
		public static final int share_text = 0x7f07001d;
		public static final int share_view = 0x7f07001e;
		public static final int status_text = 0x7f070010;
		public static final int status_view = 0x7f07001f;
		public static final int txt_gray_pub = 0x7f070003;
		public static final int txt_pub = 0x7f070002;
		public static final int viewfinder_frame = 0x7f070020;
		public static final int viewfinder_laser = 0x7f070011;
		public static final int viewfinder_mask = 0x7f070012;
	}
	public static final class dimen {
		public static final int pic_perant_size = 0x7f080004;
		public static final int titlebar_height = 0x7f080000;
		public static final int titlebar_left_text_size = 0x7f080002;
		public static final int titlebar_right_text_size = 0x7f080003;
		public static final int titlebar_title_text_size = 0x7f080001;
	}
	public static final class drawable {
		public static final int app_start = 0x7f020000;
		public static final int bg_pop_item = 0x7f020001;
		public static final int bgd_relatly_line = 0x7f020002;
		public static final int bt_nobgd = 0x7f020003;
		public static final int icon_album = 0x7f020004;
		public static final int icon_app = 0x7f020005;
		public static final int icon_camera = 0x7f020006;
		public static final int icon_load_empty = 0x7f020007;
		public static final int icon_load_fail = 0x7f020008;
		public static final int icon_load_ing = 0x7f020009;
		public static final int img_default = 0x7f02000a;
		public static final int load1 = 0x7f02000b;
		public static final int load10 = 0x7f02000c;
		public static final int load11 = 0x7f02000d;
		public static final int load12 = 0x7f02000e;
		public static final int load2 = 0x7f02000f;
		public static final int load3 = 0x7f020010;
		public static final int load4 = 0x7f020011;
		public static final int load5 = 0x7f020012;
		public static final int load6 = 0x7f020013;
		public static final int load7 = 0x7f020014;
		public static final int load8 = 0x7f020015;
		public static final int load9 = 0x7f020016;
		public static final int photo_c = 0x7f020017;
		public static final int photo_n = 0x7f020018;
		public static final int pic_dir = 0x7f020019;
		public static final int qrcode_scan_line = 0x7f02001a;
		public static final int selector_btn_green = 0x7f02001b;
		public static final int selector_list_null = 0x7f02001c;
		public static final int selector_title_btn_back = 0x7f02001d;
		public static final int topleft = 0x7f02001e;
		public static final int tree_ex = 0x7f02001f;
		public static final int upload_img = 0x7f020020;
	}
	public static final class id {
		public static final int LinearLayout1 = 0x7f090032;
		public static final int RelativeLayout1 = 0x7f09002f;
		public static final int activity_appstart_tv_content = 0x7f090007;
		public static final int activity_capture_btn_cancel = 0x7f09000c;
		public static final int activity_js_mutual_ll = 0x7f09000d;
		public static final int activity_js_mutual_webview = 0x7f09000e;
		public static final int activity_more_js_webview = 0x7f09000f;
		public static final int activity_photo_brow_fl = 0x7f090010;
		public static final int activity_photo_brow_hvp_img = 0x7f090011;
		public static final int activity_photo_brow_tv_albums_index = 0x7f090012;
		public static final int activity_pic_detail_ib = 0x7f090014;
		public static final int activity_pic_detail_photoview = 0x7f090013;
		public static final int activity_pub_js_ll = 0x7f090015;
		public static final int activity_pub_js_webview = 0x7f090016;
		public static final int activity_select_pic_btn_submit = 0x7f090018;
		public static final int activity_select_pic_edt_maxpic = 0x7f090017;
		public static final int activity_select_pic_iv_select_pic = 0x7f09001a;
		public static final int activity_select_pic_noScrollGridView = 0x7f09001b;
		public static final int activity_select_pic_tv_sum = 0x7f090019;
		public static final int base_main_view_middle_layout = 0x7f090009;
		public static final int base_main_view_middle_layout_right = 0x7f090020;
		public static final int base_main_view_middle_tip_view = 0x7f090021;
		public static final int base_main_view_title_bar = 0x7f090008;
		public static final int decode = 0x7f090000;
		public static final int decode_failed = 0x7f090001;
		public static final int decode_succeeded = 0x7f090002;
		public static final int image = 0x7f09001c;
		public static final int imgupGridView = 0x7f090033;
		public static final int imgupItemImageView = 0x7f090030;
		public static final int imgupItemSelect = 0x7f090031;
		public static final int imgupPopLv = 0x7f090036;
		public static final int imgupTvDirCount = 0x7f090035;
		public static final int imgupTvDirName = 0x7f090034;
		public static final int item_choose_img = 0x7f09001d;
		public static final int item_choose_tv_name = 0x7f09001e;
		public static final int item_select_pic_img = 0x7f09001f;
		public static final int launch_product_query = 0x7f090003;
		public static final int popImgSel = 0x7f09003a;
		public static final int popIvYl = 0x7f090037;
		public static final int popTvDirImgCount = 0x7f090039;
		public static final int popTvDirName = 0x7f090038;
		public static final int pop_choose_btn_cannel = 0x7f09002b;
		public static final int pop_choose_gridview = 0x7f09002c;
		public static final int preview_view = 0x7f09000a;
		public static final int progressBar = 0x7f090022;
		public static final int quit = 0x7f090004;
		public static final int restart_preview = 0x7f090005;
		public static final int return_scan_result = 0x7f090006;
		public static final int tip_view_iv_image = 0x7f090024;
		public static final int tip_view_tv_desc = 0x7f090025;
		public static final int title_bar_layout = 0x7f090026;
		public static final int title_bar_relative_btn_left = 0x7f090028;
		public static final int title_bar_relative_img_btn_left = 0x7f090029;
		public static final int title_bar_text_view_title = 0x7f090027;
		public static final int txt_wait = 0x7f090023;
		public static final int update_progress = 0x7f09002d;
		public static final int update_progress_text = 0x7f09002e;
		public static final int v_bg = 0x7f09002a;
		public static final int viewfinder_view = 0x7f09000b;
	}
	public static final class layout {
		public static final int activity_appstart = 0x7f030000;
		public static final int activity_base = 0x7f030001;
		public static final int activity_capture = 0x7f030002;
		public static final int activity_js_mutual = 0x7f030003;
		public static final int activity_more_js = 0x7f030004;
		public static final int activity_photo_brow = 0x7f030005;
		public static final int activity_pic_detail = 0x7f030006;
		public static final int activity_pub_js = 0x7f030007;
		public static final int activity_select_pic = 0x7f030008;
		public static final int fragment_album_img_detail = 0x7f030009;
		public static final int item_choose = 0x7f03000a;
		public static final int item_select_pic = 0x7f03000b;
		public static final int layout_base_main_view_middle_layout = 0x7f03000c;
		public static final int layout_dialog_loading = 0x7f03000d;
		public static final int layout_tip_view = 0x7f03000e;
		public static final int layout_title_bar_qs = 0x7f03000f;
		public static final int pay_result = 0x7f030010;
		public static final int pop_choose = 0x7f030011;
		public static final int update_progress = 0x7f030012;
		public static final int wechat_imageup_item = 0x7f030013;
		public static final int wechat_imageup_main = 0x7f030014;
		public static final int wechat_imageup_pop = 0x7f030015;
		public static final int wechat_imageup_pop_item = 0x7f030016;
	}
	public static final class raw {
		public static final int beep = 0x7f050000;
	}
	public static final class string {
		public static final int albums_index = 0x7f0a0004;
		public static final int app_name = 0x7f0a0000;
		public static final int hello_world = 0x7f0a0001;
		public static final int network_fail = 0x7f0a0005;
		public static final int pay_result_tip = 0x7f0a0006;
		public static final int scan_qrcode = 0x7f0a0002;
		public static final int up_zip_exception = 0x7f0a0003;
	}
	public static final class style {
		public static final int AppBaseTheme = 0x7f060001;
		public static final int AppTheme = 0x7f060002;
		public static final int NavPage = 0x7f06000a;
		public static final int PopupAnimation_up = 0x7f060008;
		public static final int TransparentDialog = 0x7f060000;
		public static final int line_pub = 0x7f060009;
		public static final int popupwindow_anim = 0x7f060003;
		public static final int tv_singleLine = 0x7f060004;
		public static final int tv_singleLine_wrap = 0x7f060005;
		public static final int title_bar_txt = 0x7f060006;
		public static final int pub_bom_green_btn = 0x7f060007;
	}
	public static final class styleable {
		public static final int[] TipView = { 0x7f010000, 0x7f010001 };
		public static final int TipView_pic = 1;
		public static final int TipView_text = 0;
	}
}
