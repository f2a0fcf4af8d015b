package com.fenrimex.general;

public final class R {
    public static final class anim {
        public static final int in_lefttoright=0x7f040000;
        /** 左侧滑出效果
         */
        public static final int out_righttoleft=0x7f040001;
        public static final int slide_in_right=0x7f040002;
        public static final int slide_out_left=0x7f040003;
    }
    public static final class attr {
        /**  Animation time (in ms) when opening or closing items
         */
        public static final int swipeAnimationTime=0x7f010001;
        /**  Offset left
         */
        public static final int swipeOffsetLeft=0x7f010002;
        /**  Offset right
         */
        public static final int swipeOffsetRight=0x7f010003;
        /**  Indicates the other items should be closed when an item is moved
         */
        public static final int swipeCloseAllItemsWhenMoveList=0x7f010004;
        /**  Indicates the id of the front view
         */
        public static final int swipeFrontView=0x7f010005;
        /**  Indicates the id of the back view
         */
        public static final int swipeBackView=0x7f010006;
        /**  Indicates the behavior of the items
         */
        public static final int swipeMode=0x7f010007;
        /**  Indicates the left action
         */
        public static final int swipeActionLeft=0x7f010008;
        /**  Indicates the right action
         */
        public static final int swipeActionRight=0x7f010009;
        /**  Indicates the drawable resource for the checked state for the right action(checked items can be retrieved)
         */
        public static final int swipeDrawableChecked=0x7f01000a;
        /**  Indicates the drawable resource for the unchecked state for the right action(checked items can be retrieved)
         */
        public static final int swipeDrawableUnchecked=0x7f01000b;
        public static final int swipeOpenOnLongPress=0x7f010000;
    }
    public static final class color {
        public static final int background_app=0x7f070000;
        public static final int background_list_back=0x7f070001;
        public static final int background_list_front=0x7f070002;
        public static final int background_new_tag=0x7f070006;
        public static final int bg_light_blue=0x7f070017;
        public static final int bg_msg_pic_abstract=0x7f07000a;
        public static final int dialog_bg=0x7f07001c;
        public static final int gray=0x7f070015;
        public static final int holo_blue_bright=0x7f070012;
        public static final int light_black=0x7f070018;
        public static final int light_black_=0x7f07001a;
        public static final int light_black_AA=0x7f070019;
        public static final int light_gray=0x7f070014;
        public static final int light_white_=0x7f07001b;
        public static final int line=0x7f070005;
        public static final int ly_text_normal=0x7f070008;
        public static final int ly_text_selected=0x7f070009;
        public static final int menu_bg=0x7f070013;
        public static final int possible_result_points=0x7f070010;
        public static final int result_text=0x7f07000c;
        public static final int result_view=0x7f07000d;
        public static final int tab_bg=0x7f070016;
        public static final int text_description=0x7f070004;
        public static final int text_new_tag=0x7f070007;
        public static final int text_title=0x7f070003;
        public static final int transparent=0x7f070011;
        public static final int viewfinder_frame=0x7f07000e;
        public static final int viewfinder_laser=0x7f07000f;
        public static final int viewfinder_mask=0x7f07000b;
    }
    public static final class dimen {
        /**  图片大小 
         */
        public static final int photo_height=0x7f080001;
        public static final int photo_width=0x7f080000;
        public static final int padding_default=0x7f080003;
        public static final int radius_default=0x7f080002;
        public static final int margin_default=0x7f080004;
        public static final int line_default=0x7f080005;
        /**  listview 中行高 
         */
        public static final int height_list=0x7f080006;
        /**  listview item 中显示图标大小 
         */
        public static final int size_list_image=0x7f080007;
        public static final int font_size_title=0x7f080008;
        public static final int font_size_description=0x7f080009;
        public static final int font_size_new_tag=0x7f08000b;
        public static final int margin_setting=0x7f08000a;
        public static final int padding_new_tag=0x7f08000c;
        public static final int activity_horizontal_margin=0x7f08000d;
        public static final int activity_vertical_margin=0x7f08000e;
    }
    public static final class drawable {
        public static final int app_list_corner_round=0x7f020000;
        public static final int app_list_corner_round_bottom=0x7f020001;
        public static final int app_list_corner_round_top=0x7f020002;
        public static final int app_list_corner_shape=0x7f020003;
        public static final int app_list_text_color=0x7f020004;
        public static final int appreciate_tab_list_item_arrow_small=0x7f020005;
        public static final int barcolor=0x7f020006;
        public static final int base_spinner_normal=0x7f020007;
        public static final int bg_head_no=0x7f020008;
        public static final int bg_item_content=0x7f020009;
        public static final int bg_item_title=0x7f02000a;
        public static final int btn=0x7f02000b;
        public static final int btn_bxjt=0x7f02000c;
        public static final int btn_delete=0x7f02000d;
        public static final int btn_delete_clicked=0x7f02000e;
        public static final int btn_download=0x7f02000f;
        public static final int btn_download_clicked=0x7f020010;
        public static final int btn_gsxw=0x7f020011;
        public static final int btn_gszc=0x7f020012;
        public static final int btn_hover=0x7f020013;
        public static final int btn_jbf=0x7f020014;
        public static final int btn_jifen=0x7f020015;
        public static final int btn_khbf=0x7f020016;
        public static final int btn_khyy=0x7f020017;
        public static final int btn_logout=0x7f020018;
        public static final int btn_lunyu=0x7f020019;
        public static final int btn_meeting=0x7f02001a;
        public static final int btn_new=0x7f02001b;
        public static final int btn_pause=0x7f02001c;
        public static final int btn_pause_clicked=0x7f02001d;
        public static final int btn_play=0x7f02001e;
        public static final int btn_play_clicked=0x7f02001f;
        public static final int btn_qiandao=0x7f020020;
        public static final int btn_qjsq=0x7f020021;
        public static final int btn_qjsq_clicked=0x7f020022;
        public static final int btn_rmxz=0x7f020023;
        public static final int btn_sel=0x7f020024;
        public static final int btn_sethead_bg=0x7f020025;
        public static final int btn_sethead_bg_p=0x7f020026;
        public static final int btn_sethead_style=0x7f020027;
        public static final int btn_timu=0x7f020028;
        public static final int btn_video=0x7f020029;
        public static final int btn_xzfl=0x7f02002a;
        public static final int btn_xzyj=0x7f02002b;
        public static final int btn_zygj=0x7f02002c;
        public static final int chatfrom_bg=0x7f02002d;
        public static final int chatfrom_bg_focused=0x7f02002e;
        public static final int chatfrom_bg_normal=0x7f02002f;
        public static final int chatfrom_bg_pressed=0x7f020030;
        public static final int chatfrom_bg_voiceforward_normal=0x7f020031;
        public static final int checkbox_selected=0x7f020032;
        public static final int checkbox_up=0x7f020033;
        public static final int cpiclogo=0x7f020034;
        public static final int default_head=0x7f020035;
        public static final int default_news_img=0x7f020036;
        public static final int default_userhead=0x7f020037;
        public static final int fm=0x7f020038;
        public static final int home_normal=0x7f020039;
        public static final int home_pressed=0x7f02003a;
        public static final int ic_action_search=0x7f02003b;
        public static final int ic_launcher=0x7f02003c;
        public static final int ic_preference_first_normal=0x7f02003d;
        public static final int ic_preference_first_pressed=0x7f02003e;
        public static final int ic_preference_last_normal=0x7f02003f;
        public static final int ic_preference_last_pressed=0x7f020040;
        public static final int ic_preference_normal=0x7f020041;
        public static final int ic_preference_pressed=0x7f020042;
        public static final int ic_preference_single_normal=0x7f020043;
        public static final int ic_preference_single_pressed=0x7f020044;
        public static final int icon_addpic_unfocused=0x7f020045;
        public static final int kongzi=0x7f020046;
        public static final int light_black_=0x7f020079;
        public static final int listslide_icon_delete=0x7f020047;
        public static final int loading=0x7f020048;
        public static final int loading1=0x7f020049;
        public static final int login_footer=0x7f02004a;
        public static final int ly_btn_delete=0x7f02004b;
        public static final int ly_btn_download=0x7f02004c;
        public static final int ly_btn_pause=0x7f02004d;
        public static final int ly_btn_play=0x7f02004e;
        public static final int ly_text_selector=0x7f02004f;
        public static final int main_title=0x7f020050;
        public static final int message_normal=0x7f020051;
        public static final int message_pressed=0x7f020052;
        public static final int mm_submenu_normal=0x7f020053;
        public static final int mm_title_back_focused=0x7f020054;
        public static final int mm_title_back_normal=0x7f020055;
        public static final int mm_title_back_pressed=0x7f020056;
        public static final int more_normal=0x7f020057;
        public static final int more_pressed=0x7f020058;
        public static final int more_setting=0x7f020059;
        public static final int navigation_back=0x7f02005a;
        public static final int news_normal=0x7f02005b;
        public static final int news_pressed=0x7f02005c;
        public static final int no_media=0x7f02005d;
        public static final int on_focus_checkbox=0x7f02005e;
        public static final int point_normaln=0x7f02005f;
        public static final int point_selectn=0x7f020060;
        public static final int preference_first_item=0x7f020061;
        public static final int preference_item=0x7f020062;
        public static final int preference_last_item=0x7f020063;
        public static final int preference_single_item=0x7f020064;
        public static final int qidai=0x7f020065;
        public static final int qjsq_btn_select=0x7f020066;
        public static final int qrcode=0x7f020067;
        public static final int report_normal=0x7f020068;
        public static final int report_pressed=0x7f020069;
        public static final int smallicon_bb01=0x7f02006a;
        public static final int smallicon_bb02=0x7f02006b;
        public static final int smallicon_bb03=0x7f02006c;
        public static final int smallicon_bb04=0x7f02006d;
        public static final int statistics=0x7f02006e;
        public static final int tipimgclose=0x7f02006f;
        public static final int tippoint=0x7f020070;
        public static final int title=0x7f020071;
        public static final int title_btn_back=0x7f020072;
        public static final int tkbutton=0x7f020073;
        public static final int toast_frame=0x7f020074;
        public static final int un_link_pic=0x7f020075;
        public static final int unread_dot=0x7f020076;
        public static final int user_msg=0x7f020077;
        public static final int yijian=0x7f020078;
    }
    public static final class id {
        public static final int action_settings=0x7f06010f;
        public static final int menu_settings=0x7f06010e;
        public static final int back=0x7f0600d5;
        public static final int image=0x7f0600b4;
        public static final int TextView1=0x7f060015;
        public static final int scrollView1=0x7f06001d;
        public static final int wv_bigtext=0x7f06001e;
        public static final int include1=0x7f060021;
        public static final int rlchoosetop=0x7f060022;
        public static final int txtchoosetitle=0x7f060024;
        public static final int btnchooseback=0x7f060023;
        public static final int rlchoosebtm=0x7f060025;
        public static final int btnPicUpLoad=0x7f060027;
        public static final int viewfinder_view=0x7f060020;
        public static final int preview_view=0x7f06001f;
        public static final int gridview_main=0x7f0600ac;
        public static final int textView1=0x7f060035;
        public static final int editTextUserName=0x7f060036;
        public static final int editTextPwd=0x7f060037;
        public static final int llhint=0x7f06003a;
        public static final int editTextPhone=0x7f060038;
        public static final int editTextPID=0x7f060039;
        public static final int textView2=0x7f06003c;
        public static final int editTextYzm=0x7f06003b;
        public static final int btnLogin=0x7f06003d;
        public static final int textViewTip=0x7f06003e;
        public static final int rlloginmiddle=0x7f060033;
        public static final int rllylist=0x7f060048;
        public static final int llseccontent=0x7f060067;
        public static final int rllymain=0x7f060042;
        public static final int rllytop=0x7f06003f;
        public static final int txtlytop=0x7f060041;
        public static final int imagekz=0x7f060044;
        public static final int list_ly=0x7f060049;
        public static final int scrollViewInfo=0x7f060046;
        public static final int txt_ly_info=0x7f060047;
        public static final int textView3=0x7f060045;
        public static final int imgqdcode=0x7f06006d;
        public static final int rlqdtop=0x7f060069;
        public static final int scrollqd=0x7f06006c;
        public static final int rlloading=0x7f060101;
        public static final int rlsectop=0x7f060063;
        public static final int txtsectop=0x7f060065;
        public static final int rlscantop=0x7f06005f;
        public static final int txtscantop=0x7f060061;
        public static final int btnweblogout=0x7f060081;
        public static final int btnwebjslogout=0x7f06008b;
        public static final int rlwebbottm=0x7f060080;
        public static final int scrollweb=0x7f060082;
        public static final int btnwebback=0x7f06007e;
        public static final int txtwebtop=0x7f06007f;
        public static final int rlwebjstop=0x7f060086;
        public static final int scrollwebjs=0x7f06008c;
        public static final int txtwebjstop=0x7f060088;
        public static final int view_pager=0x7f06007b;
        public static final int lltktile=0x7f060014;
        public static final int button_back=0x7f060076;
        public static final int viewpager=0x7f060072;
        public static final int lltkbtm=0x7f060016;
        public static final int btnok=0x7f060017;
        public static final int btnUpdate=0x7f060079;
        public static final int editTextUpwd=0x7f060077;
        public static final int editTextUpwd2=0x7f060078;
        public static final int llloginmid=0x7f060034;
        public static final int imageView1=0x7f060032;
        public static final int rlloginbtm=0x7f060031;
        public static final int btnscanback=0x7f060060;
        public static final int decode_failed=0x7f060009;
        public static final int rllogintop=0x7f06002f;
        public static final int imglogo=0x7f060030;
        public static final int txtTiaokuan=0x7f060019;
        public static final int rlmsgtotal=0x7f06004e;
        public static final int decode_succeeded=0x7f06000a;
        public static final int return_scan_result=0x7f060010;
        public static final int launch_product_query=0x7f06000d;
        public static final int btnhdhis=0x7f06002c;
        public static final int txtjifentop=0x7f06002b;
        public static final int btnjifenback=0x7f06002a;
        public static final int rl_jifen_top=0x7f060029;
        public static final int wvjifen=0x7f06002d;
        public static final int rlimagetop=0x7f0600b1;
        public static final int rlimageitem=0x7f0600b0;
        public static final int lst_item_txt_neirong=0x7f0600b6;
        public static final int lst_item_txt_format=0x7f0600b7;
        public static final int lst_item_txt_size=0x7f0600b8;
        public static final int tvly_dflag=0x7f0600ba;
        public static final int viewpager1=0x7f06005a;
        public static final int btnqjsq=0x7f060089;
        public static final int rlwebtotoal=0x7f06007c;
        public static final int restart_preview=0x7f06000f;
        public static final int rlwebtop=0x7f06007d;
        public static final int webJSneirong=0x7f060090;
        public static final int search_book_contents_failed=0x7f060011;
        public static final int navigation_img=0x7f0600fc;
        public static final int txttoast=0x7f06009d;
        public static final int decode=0x7f060008;
        public static final int llscorll=0x7f06004d;
        public static final int search_book_contents_succeeded=0x7f060012;
        public static final int btn_back=0x7f0600cf;
        public static final int rltotal=0x7f06004a;
        public static final int msg_row_del=0x7f0600d6;
        public static final int progressbar=0x7f060070;
        public static final int msginfo_time=0x7f0600d3;
        public static final int msguser_row_title=0x7f0600fa;
        public static final int both=0x7f060001;
        public static final int navigation_txt=0x7f0600fd;
        public static final int sec_list_main=0x7f060105;
        public static final int rlmsgtop=0x7f06004f;
        public static final int txtqdtop=0x7f06006b;
        public static final int msginfo_row_data=0x7f0600ef;
        public static final int rl_other_content=0x7f060100;
        public static final int msg_double_zy=0x7f0600e1;
        public static final int llmsgcontent=0x7f060053;
        public static final int lltippoint=0x7f060075;
        public static final int LinearLayoutMain=0x7f06006f;
        public static final int msg_image_back=0x7f06005c;
        public static final int msg_row_content=0x7f0600da;
        public static final int none=0x7f060000;
        public static final int dismiss=0x7f060005;
        public static final int progress=0x7f060104;
        public static final int reveal=0x7f060004;
        public static final int rl_more_userinfo=0x7f06008e;
        public static final int msguser_item_head=0x7f0600f1;
        public static final int rlqiandao=0x7f060068;
        public static final int left=0x7f060003;
        public static final int rlcontent=0x7f06004c;
        public static final int right=0x7f060002;
        public static final int choice=0x7f060006;
        public static final int imgNoMedia=0x7f06009e;
        public static final int msg_list_time=0x7f0600cd;
        public static final int scrollmsg=0x7f060052;
        public static final int mfront=0x7f0600ec;
        public static final int loading=0x7f0600b5;
        public static final int RelativeLayout1=0x7f06002e;
        public static final int msginfo_row_title=0x7f0600ed;
        public static final int sec_list_rl_title=0x7f060108;
        public static final int rl1=0x7f060055;
        public static final int rlsectotal=0x7f060062;
        public static final int msg_image_title=0x7f06005d;
        public static final int imagetipclose=0x7f060074;
        public static final int unread_num=0x7f0600f7;
        public static final int btnmeeting=0x7f060096;
        public static final int frmQueue=0x7f0600a1;
        public static final int msg_list_rl_title=0x7f0600c3;
        public static final int rlmsgiamgemain=0x7f060059;
        public static final int txttipnum=0x7f0600b2;
        public static final int btn_pause=0x7f0600bf;
        public static final int msg_item_del=0x7f0600ca;
        public static final int lst_item_id=0x7f0600b9;
        public static final int txt_home_top_name=0x7f0600a9;
        public static final int rl_home_top=0x7f0600a4;
        public static final int btnsecback=0x7f060064;
        public static final int msg_tw_time=0x7f0600db;
        public static final int quit=0x7f06000e;
        public static final int msg_wb_time=0x7f0600e6;
        public static final int msg_item_rl=0x7f0600cb;
        public static final int msg_wb_data=0x7f0600e9;
        public static final int msguser_item_title=0x7f0600f4;
        public static final int msg_tw_titlepic=0x7f0600dd;
        public static final int imgwv1=0x7f0600b3;
        public static final int msg_list_img_arrow=0x7f0600c6;
        public static final int btnqdcreate=0x7f06006e;
        public static final int msguser_list=0x7f0600f0;
        public static final int msg_single_zy=0x7f0600de;
        public static final int txtwebjszlktop=0x7f060094;
        public static final int auto_focus=0x7f060007;
        public static final int msg_list_rl_content=0x7f0600c7;
        public static final int rlzlkloading=0x7f060097;
        public static final int btnmsgback=0x7f060050;
        public static final int toast_layout_root=0x7f06009c;
        public static final int scrollsec=0x7f060066;
        public static final int msg_tw2_titlepic=0x7f0600e0;
        public static final int msg_list=0x7f0600d1;
        public static final int loadingtip=0x7f060103;
        public static final int btnqdback=0x7f06006a;
        public static final int txttop=0x7f0600ff;
        public static final int lltotal=0x7f060013;
        public static final int msg_list_content=0x7f0600ce;
        public static final int gifbb=0x7f060102;
        public static final int llBottomContainer=0x7f06009f;
        public static final int btnwebjsback=0x7f060087;
        public static final int btnwebjszlkback=0x7f060093;
        public static final int btnbfquery=0x7f060095;
        public static final int rlwebjszlktotal=0x7f060091;
        public static final int rlwebjszlktop=0x7f060092;
        public static final int llwebjscontent=0x7f06008d;
        public static final int zlkloadingtip=0x7f060099;
        public static final int gif2=0x7f060098;
        public static final int lltiptop=0x7f060073;
        public static final int llwebcontent=0x7f060083;
        public static final int head=0x7f0600f6;
        public static final int webJSzlknr=0x7f06009b;
        public static final int msg_tw4_titlepic=0x7f0600e5;
        public static final int img_head_bg=0x7f0600a7;
        public static final int msg_web_head=0x7f060057;
        public static final int btn_sethead_camera=0x7f06010c;
        public static final int msg_web=0x7f060058;
        public static final int rlwebjstotal=0x7f060085;
        public static final int mback=0x7f0600ea;
        public static final int msg_single_title=0x7f0600dc;
        public static final int rl_home_txt=0x7f0600a8;
        public static final int encode_succeeded=0x7f06000c;
        public static final int encode_failed=0x7f06000b;
        public static final int btn_sethead_files=0x7f06010d;
        public static final int sec_list_rl_content=0x7f060107;
        public static final int msg_list_rl_item=0x7f0600c5;
        public static final int ItemImage=0x7f0600ae;
        public static final int ItemText=0x7f0600af;
        public static final int msg_wb_headpic=0x7f0600e7;
        public static final int webneirong=0x7f060084;
        public static final int rl_other_content_top=0x7f0600fe;
        public static final int bigText_btn_back=0x7f06001b;
        public static final int bigText_head=0x7f06001a;
        public static final int bigText_head_title=0x7f06001c;
        public static final int btnGalleryOk=0x7f0600a0;
        public static final int btnGalleryPickMul=0x7f060026;
        public static final int btn_OnlinePlay=0x7f0600bd;
        public static final int btn_del=0x7f0600bc;
        public static final int btn_open=0x7f0600bb;
        public static final int btn_start=0x7f0600be;
        public static final int btnlyback=0x7f060040;
        public static final int front=0x7f0600d7;
        public static final int gridGallery=0x7f060028;
        public static final int imgQueue=0x7f0600a2;
        public static final int imgQueueMultiSelected=0x7f0600a3;
        public static final int img_head=0x7f0600a6;
        public static final int img_more_head=0x7f06008f;
        public static final int ll_home_content=0x7f0600ab;
        public static final int ll_main_gv_item=0x7f0600ad;
        public static final int lltkmain=0x7f060018;
        public static final int msg_image_save=0x7f06005e;
        public static final int msg_item_title=0x7f0600cc;
        public static final int msg_list_txt_content=0x7f0600c8;
        public static final int msg_list_txt_time=0x7f0600c9;
        public static final int msg_list_txt_title=0x7f0600c4;
        public static final int msg_rl_head=0x7f0600f5;
        public static final int msg_row_time=0x7f0600d9;
        public static final int msg_row_title=0x7f0600d8;
        public static final int msg_tw2_time=0x7f0600df;
        public static final int msg_tw3_title=0x7f0600e2;
        public static final int msg_tw3_titlepic=0x7f0600e3;
        public static final int msg_tw4_title=0x7f0600e4;
        public static final int msg_wb_user=0x7f0600e8;
        public static final int msg_web_back=0x7f060056;
        public static final int msginfo_data=0x7f0600d4;
        public static final int msginfo_head_title=0x7f0600d0;
        public static final int msginfo_row_del=0x7f0600eb;
        public static final int msginfo_row_time=0x7f0600ee;
        public static final int msginfo_title=0x7f0600d2;
        public static final int msguser_item_showname=0x7f0600f2;
        public static final int msguser_item_time=0x7f0600f3;
        public static final int msguser_row_showname=0x7f0600f8;
        public static final int msguser_row_time=0x7f0600f9;
        public static final int navigation_rl=0x7f0600fb;
        public static final int rl3=0x7f06004b;
        public static final int rl_home_content=0x7f0600aa;
        public static final int rl_home_tophead=0x7f0600a5;
        public static final int rllyinfo=0x7f060043;
        public static final int rlmsgimagetop=0x7f06005b;
        public static final int rlwebjsbtm=0x7f06008a;
        public static final int rlzlkwv=0x7f06009a;
        public static final int sec_list_item_img=0x7f060106;
        public static final int sec_list_item_text=0x7f06010a;
        public static final int sec_list_item_uptime=0x7f060109;
        public static final int sec_list_subject=0x7f06010b;
        public static final int setting_list_item_arrow=0x7f0600c0;
        public static final int setting_list_item_icon=0x7f0600c1;
        public static final int setting_list_item_text=0x7f0600c2;
        public static final int textViewTipUp=0x7f06007a;
        public static final int txtStartTips=0x7f060071;
        public static final int txtmsgtop=0x7f060051;
        public static final int webviewmsg=0x7f060054;
    }
    public static final class layout {
        public static final int activity_agreement=0x7f030000;
        public static final int activity_big_text=0x7f030001;
        public static final int activity_capture=0x7f030002;
        public static final int activity_chooseimages=0x7f030003;
        public static final int activity_jifen=0x7f030004;
        public static final int activity_login=0x7f030005;
        public static final int activity_lunyu=0x7f030006;
        public static final int activity_main=0x7f030007;
        public static final int activity_message=0x7f030008;
        public static final int activity_msg_web=0x7f030009;
        public static final int activity_msgimage=0x7f03000a;
        public static final int activity_scan=0x7f03000b;
        public static final int activity_second=0x7f03000c;
        public static final int activity_signin=0x7f03000d;
        public static final int activity_start=0x7f03000e;
        public static final int activity_terms=0x7f03000f;
        public static final int activity_tips=0x7f030010;
        public static final int activity_title=0x7f030011;
        public static final int activity_update_pwd=0x7f030012;
        public static final int activity_view_pager=0x7f030013;
        public static final int activity_viewpager_example=0x7f030014;
        public static final int activity_web=0x7f030015;
        public static final int activity_web_js=0x7f030016;
        public static final int activity_web_js_zlk=0x7f030017;
        public static final int customtoast=0x7f030018;
        public static final int gallery=0x7f030019;
        public static final int gallery_item=0x7f03001a;
        public static final int home_layout=0x7f03001b;
        public static final int image_item=0x7f03001c;
        public static final int image_item_zlk=0x7f03001d;
        public static final int imagewebview1=0x7f03001e;
        public static final int item_pager_image=0x7f03001f;
        public static final int layout_test=0x7f030020;
        public static final int lst_item_lunyu=0x7f030021;
        public static final int main_tab_setting_list_item=0x7f030022;
        public static final int more_list=0x7f030023;
        public static final int more_list_item=0x7f030024;
        public static final int msg_content_item=0x7f030025;
        public static final int msg_item=0x7f030026;
        public static final int msg_list=0x7f030027;
        public static final int msg_list_item=0x7f030028;
        public static final int msg_row=0x7f030029;
        public static final int msg_tw=0x7f03002a;
        public static final int msg_tw2=0x7f03002b;
        public static final int msg_tw3=0x7f03002c;
        public static final int msg_tw4=0x7f03002d;
        public static final int msg_wb=0x7f03002e;
        public static final int msginfo_row=0x7f03002f;
        public static final int msguser_list=0x7f030030;
        public static final int msguser_list_item=0x7f030031;
        public static final int msguser_row=0x7f030032;
        public static final int navigation_bar=0x7f030033;
        public static final int other_content_layout=0x7f030034;
        public static final int progress=0x7f030035;
        public static final int second_content_item=0x7f030036;
        public static final int sethead_layout=0x7f030037;
    }
    public static final class menu {
        public static final int activity_agreement=0x7f0b0000;
        public static final int activity_dongtai=0x7f0b0001;
        public static final int activity_jifen=0x7f0b0002;
        public static final int activity_login=0x7f0b0003;
        public static final int activity_lunyu=0x7f0b0004;
        public static final int activity_main=0x7f0b0005;
        public static final int activity_message=0x7f0b0006;
        public static final int activity_qj=0x7f0b0007;
        public static final int activity_second=0x7f0b0008;
        public static final int activity_start=0x7f0b0009;
        public static final int activity_terms=0x7f0b000a;
        public static final int activity_update_pwd=0x7f0b000b;
        public static final int activity_web=0x7f0b000c;
        public static final int activity_web_js=0x7f0b000d;
        public static final int big_text=0x7f0b000e;
        public static final int msg_web=0x7f0b000f;
    }
    public static final class raw {
        public static final int beep=0x7f050000;
    }
    public static final class string {
        public static final int loadingtxt=0x7f09002d;
        public static final int btn_pick=0x7f090031;
        public static final int hello_world=0x7f090001;
        public static final int action_settings=0x7f090014;
        public static final int btn_ok=0x7f090030;
        public static final int uploadPhoto=0x7f09001a;
        public static final int error=0x7f090012;
        public static final int menu_zoom_disable=0x7f09001e;
        public static final int login_btm=0x7f09000d;
        public static final int menu_scale_fit_end=0x7f090021;
        public static final int menu_zoom_enable=0x7f09001d;
        public static final int menu_scale_fit_center=0x7f09001f;
        public static final int menu_unlock=0x7f09001c;
        public static final int app_name=0x7f090000;
        public static final int menu_scale_fit_start=0x7f090020;
        public static final int menu_scale_fit_xy=0x7f090022;
        public static final int menu_lock=0x7f09001b;
        public static final int menu_scale_center_crop=0x7f090025;
        public static final int menu_scale_center_inside=0x7f090024;
        public static final int extract_visible_bitmap=0x7f09002a;
        public static final int menu_zoom_random_animate=0x7f090026;
        public static final int btn_pick_mul=0x7f090032;
        public static final int menu_scale_center=0x7f090023;
        public static final int menu_zoom_random=0x7f090027;
        public static final int home_welcome=0x7f09002f;
        public static final int menu_matrix_restore=0x7f090028;
        public static final int menu_matrix_capture=0x7f090029;
        public static final int descr_image=0x7f09002b;
        public static final int success=0x7f090011;
        public static final int scan_text=0x7f09002e;
        public static final int shortcut_name=0x7f090016;
        public static final int menu_settings=0x7f090002;
        public static final int open_mainpage=0x7f09002c;
        public static final int qjtype_prompt=0x7f09000f;
        public static final int title_activity_agreement=0x7f09000a;
        public static final int title_activity_big_text=0x7f090013;
        public static final int title_activity_demo=0x7f090019;
        public static final int title_activity_dongtai=0x7f090004;
        public static final int title_activity_jifen=0x7f090018;
        public static final int title_activity_login=0x7f090005;
        public static final int title_activity_lunyu=0x7f090010;
        public static final int title_activity_main=0x7f090007;
        public static final int title_activity_message=0x7f09000b;
        public static final int title_activity_msg_web=0x7f090015;
        public static final int title_activity_qj=0x7f09000e;
        public static final int title_activity_second=0x7f090008;
        public static final int title_activity_start=0x7f090003;
        public static final int title_activity_terms=0x7f090006;
        public static final int title_activity_update_pwd=0x7f090017;
        public static final int title_activity_web=0x7f090009;
        public static final int title_activity_web_js=0x7f09000c;
    }
    public static final class style {
        public static final int Theme_SwipeListView=0x7f0a000d;
        public static final int ListFrontContent=0x7f0a0003;
        public static final int radio_selected=0x7f0a0006;
        public static final int title_bar=0x7f0a000c;
        public static final int btn=0x7f0a000b;
        public static final int AppTheme=0x7f0a0000;
        public static final int AnimationFade=0x7f0a0009;
        public static final int ListDescription=0x7f0a0004;
        public static final int chat_text_date_style=0x7f0a0007;
        public static final int chat_content_date_style=0x7f0a0008;
        public static final int ListBackContent=0x7f0a0001;
        public static final int ListButtonAction=0x7f0a0002;
        public static final int radio_normal=0x7f0a0005;
        public static final int AppBaseTheme=0x7f0a000a;
}
    public static final class styleable {
        /** Attributes that can be used with a SwipeListView.
            */
        public static final int[] SwipeListView={
            0x7f010000,                                 0x7f010001,                                 0x7f010002,                                 0x7f010003,
            0x7f010004,                                 0x7f010005,                                 0x7f010006,                                 0x7f010007,
            0x7f010008,                                 0x7f010009,                                 0x7f01000a,                                 0x7f01000b
        };
        /**
          <p>This symbol is the offset where the {@link com.fenrimex.general.R.attr#swipeActionLeft}
          attribute's value can be found in the {@link #SwipeListView} array.

          @see #SwipeListView
         */
        public static final int SwipeListView_swipeActionLeft=8;
        /**  Indicates the right action
           @see #SwipeListView
          */
        public static final int SwipeListView_swipeActionRight=9;
        /**
          <p>This symbol is the offset where the {@link com.fenrimex.general.R.attr#swipeAnimationTime}
          attribute's value can be found in the {@link #SwipeListView} array.

          @see #SwipeListView
         */
        public static final int SwipeListView_swipeAnimationTime=1;
        /**  Indicates the id of the back view
           @see #SwipeListView
          */
        public static final int SwipeListView_swipeBackView=6;
        /**  Indicates the other items should be closed when an item is moved
           @see #SwipeListView
          */
        public static final int SwipeListView_swipeCloseAllItemsWhenMoveList=4;
        /**
           <p>This symbol is the offset where the {@link com.fenrimex.general.R.attr#swipeDrawableChecked}
           attribute's value can be found in the {@link #SwipeListView} array.

           @see #SwipeListView
          */
        public static final int SwipeListView_swipeDrawableChecked=10;
        /**  Indicates the drawable resource for the unchecked state for the right action(checked items can be retrieved)
           @see #SwipeListView
          */
        public static final int SwipeListView_swipeDrawableUnchecked=11;
        /**  Indicates the id of the front view
           @see #SwipeListView
          */
        public static final int SwipeListView_swipeFrontView=5;
        /**  Indicates the behavior of the items
           @see #SwipeListView
          */
        public static final int SwipeListView_swipeMode=7;
        /**
           <p>This symbol is the offset where the {@link com.fenrimex.general.R.attr#swipeOffsetLeft}
           attribute's value can be found in the {@link #SwipeListView} array.

           @see #SwipeListView
          */
        public static final int SwipeListView_swipeOffsetLeft=2;
        /**
           <p>This symbol is the offset where the {@link com.fenrimex.general.R.attr#swipeOffsetRight}
           attribute's value can be found in the {@link #SwipeListView} array.

           @see #SwipeListView
          */
        public static final int SwipeListView_swipeOffsetRight=3;
        /**
           <p>This symbol is the offset where the {@link com.fenrimex.general.R.attr#swipeOpenOnLongPress}
           attribute's value can be found in the {@link #SwipeListView} array.

           @see #SwipeListView
          */
        public static final int SwipeListView_swipeOpenOnLongPress=0;
    }
}
