/*
 * Shows a two-level help screen built entirely in code, with a heading, eight topic entries and
 * one body text view per topic, all children of one RelativeLayout. Each view is sized and placed
 * from integer keys in the settings property reader, with x values scaled by the width ratio and y
 * values by the height ratio. onCreate creates every view and hides the bodies, and onResume
 * attaches the back, close and page listeners. Clicking a topic hides the list and shows that
 * topic's body. For topics 3 and 5 (three pages) and 6 and 7 (two pages), the click also records
 * the topic in curText and its page count in sumPageNum so the page buttons can swap page strings
 * into the body. Back returns from a body to the list, and from the list it finishes the activity
 * with RESULT_OK.
 */
package com.welsatro.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welsatro.bean.SettingBean;
import com.welsatro.util.ReaderPropertyFile;
import com.welsatro.util.ViewConfig;

/** 用户帮助手册界面 */
public class Helper extends Activity {
    /**
     * One-based page shown in the current multi-page body. The page listeners keep it within
     * 1..sumPageNum, and back resets it to 1, so every topic opens on page 1.
     */
    private int curPageNum = 1; //用户翻页栏中当前页数
    /**
     * Page count of the open topic: 3 for topics 3 and 5, 2 for topics 6 and 7. It is 1 at start
     * and after back, and single-page topics leave it at 1.
     */
    private int sumPageNum = 1; //分页菜单中总页数
    /**
     * Last opened multi-page topic entry; the page listeners compare its text to decide which body
     * to page. It is null until such a topic is opened, and the page buttons stay hidden and
     * disabled until then. Back does not clear it, but it is only read again after a paged topic
     * sets it.
     */
    private TextView curText = null; //当前菜单
    /**
     * Heading above the topic list. It is shown, hidden and recoloured together with the entries,
     * but it has no click listener.
     */
    private TextView helpmulu = null;
    /**
     * Each helpmenuN is a clickable topic entry, and helpmenuNtitle is that topic's body. All
     * bodies sit at the same position and overlap, so visibility alone decides which one is seen.
     */
    private TextView helpmenu1 = null;
    private TextView helpmenu1title = null;
    private TextView helpmenu2 = null;
    private TextView helpmenu2title = null;
    private TextView helpmenu3 = null;
    private TextView helpmenu3title = null;
    private TextView helpmenu4 = null;
    private TextView helpmenu4title = null;
    private TextView helpmenu5 = null;
    private TextView helpmenu5title = null;
    private TextView helpmenu6 = null;
    private TextView helpmenu6title = null;
    private TextView helpmenu7 = null;
    private TextView helpmenu7title = null;
    private TextView helpmenu8 = null;
    private TextView helpmenu8title = null;
    //一级菜单标题
    private final String helpmuluStr = "中国电信无线全球眼使用帮助";
    /**
     * onhelpmenu matches the clicked entry's text against these strings, while the page listeners
     * compare against identical string literals. Renaming a topic here without changing those
     * literals stops its paging from working.
     */
    private final String helpmenu1Str = "1,当前客户端版本";
    private final String helpmenu2Str = "2,业务受理与开通";
    private final String helpmenu3Str = "3,参数设置";
    private final String helpmenu4Str = "4,用户登录";
    private final String helpmenu5Str = "5,业务门户页面说明";
    private final String helpmenu6Str = "6,客户端自动升级说明";
    private final String helpmenu7Str = "7,实时视频浏览";
    private final String helpmenu8Str = "8,图像管理";
    //帮助内容
    private String helpmenu1titleStr = "";
    /**
     * Body texts, assigned in onCreate and empty before that. Fields ending in 1 and 2 hold pages
     * two and three of the same topic; only the unsuffixed page is set on the view at creation.
     */
    private String helpmenu2titleStr = "";
    private String helpmenu3titleStr = "";
    private String helpmenu3titleStr1 = "";
    private String helpmenu3titleStr2 = "";
    private String helpmenu4titleStr = "";
    private String helpmenu5titleStr = "";
    private String helpmenu5titleStr1 = "";
    private String helpmenu5titleStr2 = "";
    private String helpmenu6titleStr = "";
    private String helpmenu6titleStr1 = "";
    private String helpmenu7titleStr = "";
    private String helpmenu7titleStr1 = "";
    private String helpmenu7titleStr2 = "";
    private String helpmenu8titleStr = "";

    /**
     * Top and bottom bar images. back, close, perPage and nextPage are plain text views used as
     * buttons.
     */
    private ImageView title;
    private ImageView buttom;
    private TextView back, close, perPage, nextPage;
    /**
     * Set false by every topic click and true again by back. It alone decides whether back closes
     * the screen or returns to the list.
     */
    private boolean isExit = true;//为true时返回键退出界面,否则返回一级菜单

    //初始化引用对象
    private RelativeLayout relativeLayout = null;
    //初始化屏幕宽高
    private SettingBean settingBean;
    /**
     * Copied once from SettingBean in onCreate, so later changes to the bean are not seen here.
     * Every x value and width is multiplied by hw_bili, and every y value and height by hh_bili.
     */
    private double hh_bili;//高比例
    private double hw_bili;//宽比例

    /** 创建 */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every child below is added to this layout first and then positioned through onSetMargins
        // and onSetHeightAndWidth, which take it and the layout as arguments.
        relativeLayout = new RelativeLayout(this);
        setContentView(relativeLayout);
        relativeLayout.setBackgroundResource(R.drawable.settingbg);

        //初始化数据
        settingBean = SettingBean.getInstance();//settingBean是类的单例
        // Must run before the ratios and readPro are read below, because those getters are read
        // from the same bean right after.
        settingBean.getInfo(this);//读取设置信息
        //高比例
        hh_bili = settingBean.getHh_bili();
        //宽比例
        hw_bili = settingBean.getHw_bili();

        //资源文件初始化子控件属性值
        ReaderPropertyFile readPro = settingBean.getReadPro();

        // 标题栏layout_title
        int title_h = readPro.getIntValue("Helper_title_h");
        // Config sizes are in unscaled units. For example, a height of 60 with hh_bili 1.5 becomes
        // 90.0, and onSetHeightAndWidth truncates it to an int.
        int title_w = readPro.getIntValue("Helper_title_w");
        // logo
        title = new ImageView(this);
        title.setBackgroundResource(R.drawable.title);
        // 关闭按钮
        close = new TextView(this);
        // 按钮组layout_buttom
        buttom = new ImageView(this);
        buttom.setBackgroundResource(R.drawable.bottom);
        // 关闭
        close.setText("OK");
        // setTextSize(float) is in scaled pixels (sp), so these sizes also follow the user's font
        // scale, unlike the ratio-scaled positions.
        close.setTextSize(20);
        // 添加子控件
        relativeLayout.addView(title);
        relativeLayout.addView(close);
        relativeLayout.addView(buttom);
/*页面头*/
        //title部件
        this.onSetHeightAndWidth(title, relativeLayout, title_h * hh_bili, title_w
                * hw_bili);
        // The title bar is pinned to the layout's top-left corner. Only its size comes from
        // config.
        this.onSetMargins(title, relativeLayout, 0.0, 0.0, 0.0, 0.0);
        //关闭按钮
        int close_x = readPro.getIntValue("Helper_close_x");
        int close_y = readPro.getIntValue("Helper_close_y");
        // Throughout the screen, only the left and top margins position a view; the right and
        // bottom margins are always passed as 0.
        this.onSetMargins(close, relativeLayout, close_x * hw_bili, close_y
                * hh_bili, 0.0, 0.0);
  /*页面尾*/
        //buttom部件
        int buttom_h = readPro.getIntValue("Helper_buttom_h");
        int buttom_w = readPro.getIntValue("Helper_buttom_w");
        this.onSetHeightAndWidth(buttom, relativeLayout, buttom_h * hh_bili,
                buttom_w * hw_bili);
        int buttom_y = readPro.getIntValue("Helper_buttom_y");
        // Horizontal position 0 with a scaled top margin places the bottom bar's left edge at the
        // screen edge and its top at buttom_y times the height ratio.
        this.onSetMargins(buttom, relativeLayout, 0.0, buttom_y * hh_bili, 0.0,
                0.0);
        //上一页,下一页
        //perPage,nextPage
        perPage = new TextView(this);
        perPage.setText("上一页");
        perPage.setTextSize(18);
        int perPage_x = readPro.getIntValue("Helper_perPage_x");
        int perPage_y = readPro.getIntValue("Helper_perPage_y");
        relativeLayout.addView(perPage);
        // WRAP_CONTENT is the constant -2. It is passed unscaled as a double, cast back to -2, and
        // because it is nonzero it is applied as the height as well as the width.
        this.onSetHeightAndWidth(perPage, relativeLayout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.onSetMargins(perPage, relativeLayout, perPage_x * hw_bili, perPage_y * hh_bili, 0.0, 0.0);
        // The page buttons start hidden and disabled. A disabled view does not run its click
        // listener, so the listeners attached in onResume cannot fire before a paged topic has set
        // curText.
        perPage.setVisibility(View.INVISIBLE);
        perPage.setEnabled(false);
        nextPage = new TextView(this);
        nextPage.setTextSize(18);
        nextPage.setText("下一页");
        relativeLayout.addView(nextPage);
        int nextPage_x = readPro.getIntValue("Helper_nextPage_x");
        int nextPage_y = readPro.getIntValue("Helper_nextPage_y");
        this.onSetHeightAndWidth(nextPage, relativeLayout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.onSetMargins(nextPage, relativeLayout, nextPage_x * hw_bili, nextPage_y * hh_bili, 0.0, 0.0);
        nextPage.setVisibility(View.INVISIBLE);
        // The same hidden and disabled start state as perPage. A paged topic click is the only
        // place that turns nextPage on.
        nextPage.setEnabled(false);
        //back(返回)
        back = new TextView(this);
        back.setText("返回");
        back.setTextSize(18);
        relativeLayout.addView(back);
        int back_x = readPro.getIntValue("Helper_back_x");
        int back_y = readPro.getIntValue("Helper_back_y");
        this.onSetHeightAndWidth(back, relativeLayout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.onSetMargins(back, relativeLayout, back_x * hw_bili, back_y * hh_bili, 0.0, 0.0);

 /*中间内容*/
        //"中国电信无线全球眼使用帮助"
        int helpmulu_x = readPro.getIntValue("Helper_helpmulu_x");
        int helpmulu_y = readPro.getIntValue("Helper_helpmulu_y");
        helpmulu = new TextView(this);
        helpmulu.setText(helpmuluStr);
        helpmulu.setTextSize(17);
        relativeLayout.addView(helpmulu);
        this.onSetHeightAndWidth(helpmulu, relativeLayout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The heading is positioned like the entries but keyed separately, so it can be moved
        // without shifting the list.
        this.onSetMargins(helpmulu, relativeLayout, helpmulu_x * hw_bili, helpmulu_y * hh_bili, 0.0, 0.0);
        //1,当前客户端版本
        int helpmenu1_x = readPro.getIntValue("Helper_helpmenu1_x");
        int helpmenu1_y = readPro.getIntValue("Helper_helpmenu1_y");
        helpmenu1 = new TextView(this);
        helpmenu1.setText(helpmenu1Str);
        helpmenu1.setTextSize(15);
        helpmenu1.setTextColor(Color.WHITE);//白色
        relativeLayout.addView(helpmenu1);
        this.onSetHeightAndWidth(helpmenu1, relativeLayout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Every entry reuses helpmenu1_x, so all entries share one left edge and only their y keys
        // differ.
        this.onSetMargins(helpmenu1, relativeLayout, helpmenu1_x * hw_bili, helpmenu1_y * hh_bili, 0.0, 0.0);
        // All eight entries share one listener, which tells them apart by their displayed text.
        helpmenu1.setOnClickListener(onhelpmenu);
        //2,业务受理与开通
        int helpmenu2_y = readPro.getIntValue("Helper_helpmenu2_y");
        helpmenu2 = new TextView(this);
        helpmenu2.setText(helpmenu2Str);
        helpmenu2.setTextSize(15);
        helpmenu2.setTextColor(Color.WHITE);//白色
        relativeLayout.addView(helpmenu2);
        this.onSetHeightAndWidth(helpmenu2, relativeLayout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.onSetMargins(helpmenu2, relativeLayout, helpmenu1_x * hw_bili, helpmenu2_y * hh_bili, 0.0, 0.0);
        helpmenu2.setOnClickListener(onhelpmenu);
        //3,参数设置
        int helpmenu3_y = readPro.getIntValue("Helper_helpmenu3_y");
        helpmenu3 = new TextView(this);
        helpmenu3.setText(helpmenu3Str);
        helpmenu3.setTextSize(15);
        helpmenu3.setTextColor(Color.WHITE);//白色
        relativeLayout.addView(helpmenu3);
        this.onSetHeightAndWidth(helpmenu3, relativeLayout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.onSetMargins(helpmenu3, relativeLayout, helpmenu1_x * hw_bili, helpmenu3_y * hh_bili, 0.0, 0.0);
        helpmenu3.setOnClickListener(onhelpmenu);
        //4,用户登录
        int helpmenu4_y = readPro.getIntValue("Helper_helpmenu4_y");
        helpmenu4 = new TextView(this);
        helpmenu4.setText(helpmenu4Str);
        helpmenu4.setTextSize(15);
        helpmenu4.setTextColor(Color.WHITE);//白色
        relativeLayout.addView(helpmenu4);
        this.onSetHeightAndWidth(helpmenu4, relativeLayout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.onSetMargins(helpmenu4, relativeLayout, helpmenu1_x * hw_bili, helpmenu4_y * hh_bili, 0.0, 0.0);
        helpmenu4.setOnClickListener(onhelpmenu);
        //5,业务门户页面说明
        int helpmenu5_y = readPro.getIntValue("Helper_helpmenu5_y");
        helpmenu5 = new TextView(this);
        helpmenu5.setText(helpmenu5Str);
        helpmenu5.setTextSize(15);
        helpmenu5.setTextColor(Color.WHITE);//白色
        relativeLayout.addView(helpmenu5);
        this.onSetHeightAndWidth(helpmenu5, relativeLayout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.onSetMargins(helpmenu5, relativeLayout, helpmenu1_x * hw_bili, helpmenu5_y * hh_bili, 0.0, 0.0);
        helpmenu5.setOnClickListener(onhelpmenu);
        //6,客户端自动升级说明
        int helpmenu6_y = readPro.getIntValue("Helper_helpmenu6_y");
        helpmenu6 = new TextView(this);
        helpmenu6.setText(helpmenu6Str);
        helpmenu6.setTextSize(15);
        helpmenu6.setTextColor(Color.WHITE);//白色
        relativeLayout.addView(helpmenu6);
        this.onSetHeightAndWidth(helpmenu6, relativeLayout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.onSetMargins(helpmenu6, relativeLayout, helpmenu1_x * hw_bili, helpmenu6_y * hh_bili, 0.0, 0.0);
        helpmenu6.setOnClickListener(onhelpmenu);
        //7,实时视频浏览
        int helpmenu7_y = readPro.getIntValue("Helper_helpmenu7_y");
        helpmenu7 = new TextView(this);
        helpmenu7.setText(helpmenu7Str);
        helpmenu7.setTextSize(15);
        helpmenu7.setTextColor(Color.WHITE);//白色
        relativeLayout.addView(helpmenu7);
        this.onSetHeightAndWidth(helpmenu7, relativeLayout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.onSetMargins(helpmenu7, relativeLayout, helpmenu1_x * hw_bili, helpmenu7_y * hh_bili, 0.0, 0.0);
        helpmenu7.setOnClickListener(onhelpmenu);
        //8,图像管理
        int helpmenu8_y = readPro.getIntValue("Helper_helpmenu8_y");
        helpmenu8 = new TextView(this);
        helpmenu8.setText(helpmenu8Str);
        helpmenu8.setTextSize(15);
        helpmenu8.setTextColor(Color.WHITE);//白色
        relativeLayout.addView(helpmenu8);
        this.onSetHeightAndWidth(helpmenu8, relativeLayout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.onSetMargins(helpmenu8, relativeLayout, helpmenu1_x * hw_bili, helpmenu8_y * hh_bili, 0.0, 0.0);
        helpmenu8.setOnClickListener(onhelpmenu);

   /*内容页*/
        //上一页,下一页点击事件在onResume中设置
        //1)当前客户端版本
        helpmenu1titleStr="1,当前客户端版本\n\n\t\t"+settingBean.getVersion()+"\n\n\t\t"+"版本号各段含义为：第二个字段代表操作系统（BREW标记为BREW，WinM标记为WM，Android标记为AD，WinCE标记为WCE）;第三字段代表型号（通用标记为RANDOM）；第四字段代表本客户端具体版本号。\n(结束)";
          //1,客户端版本说明
        int helpmenutitle_y = readPro.getIntValue("Helper_helpmenutitle_y");
        // One x and y pair is shared by all eight bodies, which is why only one body may be
        // visible at a time.
        int helpmenutitle_x = readPro.getIntValue("Helper_helpmenutitle_x");
        helpmenu1title = new TextView(this);
        helpmenu1title.setText(helpmenu1titleStr);
        helpmenu1title.setTextSize(13);
        helpmenu1title.setTextColor(Color.WHITE);
        relativeLayout.addView(helpmenu1title);
        this.onSetHeightAndWidth(helpmenu1title, relativeLayout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.onSetMargins(helpmenu1title, relativeLayout, helpmenutitle_x * hw_bili, helpmenutitle_y * hh_bili, 0.0, 0.0);
        // Adds 1 pixel of extra spacing and multiplies line height by 1.2 for every body text
        // view.
        helpmenu1title.setLineSpacing(1f, 1.2f);//行间距,行高
        //2)业务受理与开通
        helpmenu2titleStr="2,业务受理与开通"+"\n\t\t"+"您可以通过电信提供的“漫步！全球眼”功能登录本客户端并体验其功能，当您确定使用本产品时，首先需要进行业务（中国电信无线全球眼手机视频浏览业务）受理开通，客户端下载、安装完成后，通过输入用户名、密码进行“帐号登录”，或进行“一键登录”方可使用本产品。具体业务受理、开通及资费等相关事宜，请致电10000号进行咨询或到当地电信营业厅进行垂询。\n(结束)";
        helpmenu2title = new TextView(this);
        helpmenu2title.setText(helpmenu2titleStr);
        helpmenu2title.setTextSize(13);
        helpmenu2title.setTextColor(Color.WHITE);
        relativeLayout.addView(helpmenu2title);
        this.onSetHeightAndWidth(helpmenu2title, relativeLayout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.onSetMargins(helpmenu2title, relativeLayout, helpmenutitle_x * hw_bili, helpmenutitle_y * hh_bili, 0.0, 0.0);
        helpmenu2title.setLineSpacing(1f,1.2f);
        //3)参数设置
        helpmenu3titleStr="3,参数设置"+"\n\t\t"+"在本客户端“登录”页面右下方点击“设置”按钮即可进入“参数设置”页面。"+"\n\t\t"+"“参数设置”页面中可以设置以下七项参数项："+"\n\t\t"+"1.“业务所在省,市”：由电信提供的各省份业务地址选项，选中之后会将地址填入下方“全球眼门户服务器地址”栏中，选项中还包括“自行输入”选项方便用户自行输入。"+"\n\t\t"+"2.“全球眼门户服务器地址”：由该地址确定登录后的业务门户，用户根据自己需求通过“业务所在省,市”选项输入门户地址，也可以直接编辑门户地址。"+"\n(未完下页继续)";
        helpmenu3titleStr1="\t\t"+"3.“客户域”:字符填入形式为“数字+@+数字”，如210201@10010，@前后的数字表示具体登录平台ID及用户所属类型。"+"\n\t\t"+"4.“网络选择”：由二选一复选框确定本业务视频浏览时的上网连接方式选择。"+"\n\t\t"+"5.“抓图录像保存地址”：该项目对视频浏览时抓拍到的图片、录像在手机上的目的存储地址进行配置。"+"\n(未完下页继续)";
        helpmenu3titleStr2="\t\t"+"6.“云台控制步长”：可选参数值为1-10，表示本客户端进行摄像机转动控制时步长值大小，步长值越大点击一次时摄像机调整的幅度越大。"+"\n\t\t"+"7.“镜头控制步长”：可选参数值为1-10，表示本客户端进行摄像机焦距、光圈调整时步长值大小，步长值越大点击一次时摄像机调整的幅度越大。"+"(结束)";
        helpmenu3title = new TextView(this);
        // Starts on page one; onhelpmenu sets this text again on each open, because an earlier
        // visit may have left page two or three showing.
        helpmenu3title.setText(helpmenu3titleStr);
        helpmenu3title.setTextSize(13);
        helpmenu3title.setTextColor(Color.WHITE);
        relativeLayout.addView(helpmenu3title);
        this.onSetHeightAndWidth(helpmenu3title, relativeLayout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.onSetMargins(helpmenu3title, relativeLayout, helpmenutitle_x * hw_bili, helpmenutitle_y * hh_bili, 0.0, 0.0);
        helpmenu3title.setLineSpacing(1f,1.2f);
        //4)用户登录
        helpmenu4titleStr="4,用户登录"+"\n\t\t"+"业务开通后，您可通过咨询客户经理获知您使用本业务时的具体登录方式。本业务具体包括三种登录方式（“帐号登录”、“一键登录”、“漫步！全球眼”），“帐号登录”是通过用户名、密码输入对您的监控资源浏览权限及云台控制权限进行验证；“一键登录”是您的手机号码与本业务开通的权限绑定，无需输入用户名、密码，直接点击“一键登录”按钮即可完成登录；“漫步！全球眼”是电信提供给用户体验本产品的登录方式，无需输入用户名和密码，直接可以登录并体验本产品。登录完成后进入“业务门户页面”。\n(结束)";
        helpmenu4title = new TextView(this);
        helpmenu4title.setText(helpmenu4titleStr);
        helpmenu4title.setTextSize(13);
        helpmenu4title.setTextColor(Color.WHITE);
        relativeLayout.addView(helpmenu4title);
        this.onSetHeightAndWidth(helpmenu4title, relativeLayout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.onSetMargins(helpmenu4title, relativeLayout, helpmenutitle_x * hw_bili, helpmenutitle_y * hh_bili, 0.0, 0.0);
        helpmenu4title.setLineSpacing(1f,1.2f);
        //5)业务门户页面说明
        helpmenu5titleStr="5,业务门户页面说明"+"\n\t\t"+"登录的业务门户页面主体部分显示了您具备观看权限的监控点名称列表。当您选择列表中的某监控点（通过点击或按键），请求实时视频时，客户端则会自动启动视频播放器，播放您所请求的监控点视频。\n\t\t"+"1)在业务门户页面上方自左而右依次为：监控点搜索文本输入框、搜索执行按钮、自测按钮。\n\t\t"+"当您需要对您权限范围内的某监控点进行查找时，则可在“监控点搜索文本输入框”输入欲查找监控点名称全称或关键字后，点击“搜索”进行匹配查找或模糊查找。\n(未完下页继续)";
        helpmenu5titleStr1="\t\t"+"“自测按钮”用于检测本业务功能是否正常点击该按钮，客户端会连接远端视频服务器，并启动视频播放器播放服务器提供的一段默认视频，如播放成功，则可证实本业务功能基本正常。\n\t\t"+"2)业务门户页面的主体部分为监控点名称列表与右侧“监控点在线标识”及“收藏按钮”，点击列表中的某监控点名称后即可自动启动视频播放器，播放该监控点实时视频。“监控点在线标识”为绿色小对勾时代表该监控点在线，视频可点击播放；“监控点在线标识”为黑色小叉时代表该监控点目前离线。小星星按钮为“收藏按钮”，点击该按钮即可对该监控点进行收藏。\n(未完下页继续)";
        helpmenu5titleStr2="\t\t"+"监控点列表上方右侧为“收藏夹”按钮，点击该按钮可到达当前已收藏监控点页面。当您权限内的监控点数据较多时，可通过添加监控点收藏操作提高对常访问监控点的便利性。\n\t\t3)监控点列表下方为门户页面翻页按钮、首页按钮、末页按钮等，点击这些按钮可对业务门户页面进行相关页面操作。\n\t\t4)业务门户最下方包括“图像”按钮以及“设置”按钮。\n\t\t点击“图像”按钮时，客户端可管理与查看抓拍图片与录像文件；点击“设置”按钮可进入参数设置页面进行详细设置。\n(结束)";
        helpmenu5title = new TextView(this);
        helpmenu5title.setText(helpmenu5titleStr);
        helpmenu5title.setTextSize(13);
        helpmenu5title.setTextColor(Color.WHITE);
        relativeLayout.addView(helpmenu5title);
        this.onSetHeightAndWidth(helpmenu5title, relativeLayout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.onSetMargins(helpmenu5title, relativeLayout, helpmenutitle_x * hw_bili, helpmenutitle_y * hh_bili, 0.0, 0.0);
        helpmenu5title.setLineSpacing(1f,1.2f);
        //6)客户端自动升级说明
        helpmenu6titleStr="6,客户端自动升级说明"+"\n\t\t"+"1)客户端版本过于陈旧无法使用时的更新客户端自动升级："+"\n\t\t"+"这种情况下，登录业务门户会返回升级提示页面，此时您需要点击或按键选择“下载”，客户端会自动启动手机内置浏览器从业务门户对更新客户端进行下载，下载完成后请选择“打开”进行默认安装。默认状态下更新客户端会自动覆盖原客户端文件，安装完成后即可进行使用。"+"\n(未完下页继续)";
        helpmenu6titleStr1="\t\t"+"2)客户端版本陈旧需要更新时的客户端自动升级："+"\n\t\t"+"这种情况下，登录后业务门户会在最下方出现提示升级，当点击或按键选择“下载”时，客户端会自动启动手机内置浏览器从业务门户对更新客户端进行下载，下载完成后请选择“打开”进行默认安装。默认状态下更新客户端会自动覆盖原客户端文件，安装完成后即可进行使用。"+"\n\t\t"+"与客户端版本过于陈旧不同，该情况+下如果不点击“下载”，客户端还可以继续正常使用 。\n(结束)";
        helpmenu6title = new TextView(this);
        helpmenu6title.setText(helpmenu6titleStr);
        helpmenu6title.setTextSize(13);
        helpmenu6title.setTextColor(Color.WHITE);
        relativeLayout.addView(helpmenu6title);
        this.onSetHeightAndWidth(helpmenu6title, relativeLayout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.onSetMargins(helpmenu6title, relativeLayout, helpmenutitle_x * hw_bili, helpmenutitle_y * hh_bili, 0.0, 0.0);
        helpmenu6title.setLineSpacing(1f,1.2f);
        //7)实时视频浏览
        helpmenu7titleStr="7,实时视频浏览"+"\n\t\t"+"登录成功并返回业务页面后，点击相应监控点即可进入“视频播放界面”并启动视频播放器播放该监控点实时视频。"+"\n\t\t"+"在“视频播放界面”最下方，有一排功能按钮，从左到右分别是“播放按钮”、“录像按钮”、“图片抓拍按钮”、“云镜控制按钮”、“全屏播放按钮”、“返回按钮”。"+"\n\t\t"+"“播放按钮”：执行开始/暂停播放实时视频功能；"+"\n\t\t"+"“录像按钮”：执行开始/停止录制正在播放视频功能；“图片抓拍按钮”：执行截取正在播放视频画面，以JPEG图片格式保存至默认目录功能；"+"\n(未完下页继续)";
        helpmenu7titleStr1="\t\t"+"“云镜控制按钮”：点击该按钮后，在播放器界面中会出现另一组功能键，从左到右依次为“云台左转键”、“云台右转键”、“云台下转键”、“云台上转键”、“图像放大键”、“图像缩小键”、“光圈变亮键”、“光圈变暗键”。"+"\n\t\t"+"“全屏幕播放按钮”：执行打开全屏幕播放功能（注意：全屏幕播放状态时功能按钮会自动隐藏，如需退出全屏幕播放模式，点击屏幕界面中任意一点即可退出恢复正常播放模式）。"+"\n\t\t"+"“返回按钮”：执行返回业务门户页面功能。"+"\n(结束)";
        helpmenu7title = new TextView(this);
        helpmenu7title.setText(helpmenu7titleStr);
        helpmenu7title.setTextSize(13);
        helpmenu7title.setTextColor(Color.WHITE);
        relativeLayout.addView(helpmenu7title);
        this.onSetHeightAndWidth(helpmenu7title, relativeLayout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.onSetMargins(helpmenu7title, relativeLayout, helpmenutitle_x * hw_bili, helpmenutitle_y * hh_bili, 0.0, 0.0);
        helpmenu7title.setLineSpacing(1f,1.2f);
        //8)图像管理
        helpmenu8titleStr="8,图像管理"+"\n\t\t"+"在登录界面或业务门户页面下方左侧点击“图像”按钮后，即可进入“图像管理界面”。"+"\n\t\t"+"“图像管理界面”中视频浏览中抓拍的所有录像、图片是以图标或缩略图形式以九宫格显示，图片以及录像以其抓取时间为排序标准，最新的文件最先显示，以便浏览。"+"\n\t\t"+"九宫格下方为翻页栏，栏中部分为页码显示，两数字分别表示显示当前页数及总页数；两侧为前向翻页键与后向翻页键。"+"\n\t\t"+"翻页栏下方预置了“删除”按钮与“返回按钮”，点击或按钮选中某图片或录像文件后，点击“删除”则执行选定文件操作；“返回”按钮执行返回登录界面或业务门户界面功能。"+"\n(结束)";
        helpmenu8title = new TextView(this);
        helpmenu8title.setText(helpmenu8titleStr);
        helpmenu8title.setTextSize(13);
        helpmenu8title.setTextColor(Color.WHITE);
        relativeLayout.addView(helpmenu8title);
        this.onSetHeightAndWidth(helpmenu8title, relativeLayout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.onSetMargins(helpmenu8title, relativeLayout, helpmenutitle_x * hw_bili, helpmenutitle_y * hh_bili, 0.0, 0.0);
        helpmenu8title.setLineSpacing(1f,1.2f);

        //页面初始化呈现(二级菜单隐藏)
        this.helpMenuTitleSetVisibility(View.INVISIBLE);
    }

    /** 继续 */
    @Override
    protected void onResume() {
        // The listeners are attached on every resume. They are the same field objects each time,
        // so attaching them again just replaces the previous ones.
        super.onResume();
        back.setOnClickListener(backListener);
        // The OK text shares the back listener, so it behaves exactly like back on both levels.
        close.setOnClickListener(backListener);
        perPage.setOnClickListener(perPageLsnr);
        nextPage.setOnClickListener(nextPageLsnr);
    }

    //返回按钮监听事件
    private View.OnClickListener backListener = new View.OnClickListener() {
        // Decides the back action on each click from isExit, which topic clicks set and this
        // listener restores.
        public void onClick(View v) {
            if (isExit) {
                // The intent names LoginGE and is returned to the caller as result data with
                // RESULT_OK; this screen does not start that activity itself.
                Intent intent = new Intent();
                intent.setClass(Helper.this, LoginGE.class);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
            else {
                // Restores the list state: page buttons hidden and disabled, both counters back to
                // 1, and the next press of back exits the screen.
                nextPage.setVisibility(View.INVISIBLE);
                nextPage.setEnabled(false);
                perPage.setVisibility(View.INVISIBLE);
                perPage.setEnabled(false);
                sumPageNum = 1;
                curPageNum = 1;
                isExit = true;
                // Hides whichever body was open and shows the heading and entries again. The
                // opened entry stays green until another topic click resets the colours.
                helpMenuTitleSetVisibility(View.INVISIBLE);
                helpMenuSetVisibility(View.VISIBLE);
            }
        }
    };

    //上一页点击事件
    private View.OnClickListener perPageLsnr = new View.OnClickListener() {
        // Moves one page back in the open topic by updating curPageNum first, then showing the
        // page that number selects.
        public void onClick(View v) {
            // Clamped at 1. A press on page one leaves curPageNum unchanged and only shows page
            // one again.
            if (curPageNum > 1)//如当前页码数比1大
                curPageNum--;//页码数-1
            // 判断当前是哪个菜单
            //参数设置
            if (curText.getText().toString().equals("3,参数设置")) {
                // Each case sets the whole state for that page, namely both buttons and the body
                // text, identically to nextPageLsnr. Example: topic 3 on page 3, press back a
                // page, curPageNum becomes 2, both buttons become visible and enabled, and the
                // second string is shown.
                switch(curPageNum) {
                    case 1:
                        perPage.setEnabled(false);
                        perPage.setVisibility(View.INVISIBLE);
                        nextPage.setEnabled(true);
                        nextPage.setVisibility(View.VISIBLE);
                        //第一页数据
                        helpmenu3title.setText(helpmenu3titleStr);
                        break;
                    case 2:
                        perPage.setEnabled(true);
                        perPage.setVisibility(View.VISIBLE);
                        nextPage.setEnabled(true);
                        nextPage.setVisibility(View.VISIBLE);
                        //第二页数据
                        helpmenu3title.setText(helpmenu3titleStr1);
                        break;
                    case 3:
                        perPage.setEnabled(true);
                        perPage.setVisibility(View.VISIBLE);
                        nextPage.setEnabled(false);
                        nextPage.setVisibility(View.INVISIBLE);
                        //第三页数据
                        helpmenu3title.setText(helpmenu3titleStr2);
                        break;
                }
            }
            else if (curText.getText().toString().equals("5,业务门户页面说明")) {
                // Topic 5 uses the same three-page layout of button states as topic 3, with its
                // own three strings.
                switch(curPageNum) {
                    case 1:
                        perPage.setEnabled(false);
                        perPage.setVisibility(View.INVISIBLE);
                        nextPage.setEnabled(true);
                        nextPage.setVisibility(View.VISIBLE);
                        //第一页数据
                        helpmenu5title.setText(helpmenu5titleStr);
                        break;
                    case 2:
                        perPage.setEnabled(true);
                        perPage.setVisibility(View.VISIBLE);
                        nextPage.setEnabled(true);
                        nextPage.setVisibility(View.VISIBLE);
                        //第二页数据
                        helpmenu5title.setText(helpmenu5titleStr1);
                        break;
                    case 3:
                        perPage.setEnabled(true);
                        perPage.setVisibility(View.VISIBLE);
                        nextPage.setEnabled(false);
                        nextPage.setVisibility(View.INVISIBLE);
                        //第三页数据
                        helpmenu5title.setText(helpmenu5titleStr2);
                        break;
                }
            }//"实时视频浏览"菜单
            else if (curText.getText().toString().equals("7,实时视频浏览")){
                // Two-page topic: on page 1 only next is shown, and on page 2 only previous is
                // shown.
                switch(curPageNum) {
                    case 1:
                        perPage.setEnabled(false);
                        perPage.setVisibility(View.INVISIBLE);
                        nextPage.setEnabled(true);
                        nextPage.setVisibility(View.VISIBLE);
                        //第一页数据
                        helpmenu7title.setText(helpmenu7titleStr);
                        break;
                    case 2:
                        perPage.setEnabled(true);
                        perPage.setVisibility(View.VISIBLE);
                        nextPage.setEnabled(false);
                        nextPage.setVisibility(View.INVISIBLE);
                        //第二页数据
                        helpmenu7title.setText(helpmenu7titleStr1);
                        break;
                }
            }//"客户端自动升级说明"菜单
            else if (curText.getText().toString().equals("6,客户端自动升级说明")){
                // Topic 6 is paged like topic 7, with its own two strings.
                switch(curPageNum) {
                    case 1:
                        perPage.setEnabled(false);
                        perPage.setVisibility(View.INVISIBLE);
                        nextPage.setEnabled(true);
                        nextPage.setVisibility(View.VISIBLE);
                        //第一页数据
                        helpmenu6title.setText(helpmenu6titleStr);
                        break;
                    case 2:
                        perPage.setEnabled(true);
                        perPage.setVisibility(View.VISIBLE);
                        nextPage.setEnabled(false);
                        nextPage.setVisibility(View.INVISIBLE);
                        //第二页数据
                        helpmenu6title.setText(helpmenu6titleStr1);
                        break;
                }
            }
        }
    };//perPageLsnr

    //下一页数据监听事件
    private View.OnClickListener nextPageLsnr = new View.OnClickListener() {
        // Moves one page forward by updating curPageNum first, then applying the same per-page
        // state as perPageLsnr.
        public void onClick(View v) {
            // Clamped at sumPageNum. Example: topic 6 has sumPageNum 2, so one press moves from 1
            // to 2, and case 2 then hides and disables next so it cannot be pressed again.
            if (curPageNum < sumPageNum)//如当前页码数比总页数小
                curPageNum++;//页码数+1

            // 判断当前是哪个菜单
            //参数设置
            if (curText.getText().toString().equals("3,参数设置")) {
                switch(curPageNum) {
                    case 1:
                        perPage.setEnabled(false);
                        perPage.setVisibility(View.INVISIBLE);
                        nextPage.setEnabled(true);
                        nextPage.setVisibility(View.VISIBLE);
                        //第一页数据
                        helpmenu3title.setText(helpmenu3titleStr);
                        break;
                    case 2:
                        perPage.setEnabled(true);
                        perPage.setVisibility(View.VISIBLE);
                        nextPage.setEnabled(true);
                        nextPage.setVisibility(View.VISIBLE);
                        //第二页数据
                        helpmenu3title.setText(helpmenu3titleStr1);
                        break;
                    case 3:
                        perPage.setEnabled(true);
                        perPage.setVisibility(View.VISIBLE);
                        nextPage.setEnabled(false);
                        nextPage.setVisibility(View.INVISIBLE);
                        //第三页数据
                        helpmenu3title.setText(helpmenu3titleStr2);
                        break;
                }
            }
            else if (curText.getText().toString().equals("5,业务门户页面说明")) {
                switch(curPageNum) {
                    case 1:
                        perPage.setEnabled(false);
                        perPage.setVisibility(View.INVISIBLE);
                        nextPage.setEnabled(true);
                        nextPage.setVisibility(View.VISIBLE);
                        //第一页数据
                        helpmenu5title.setText(helpmenu5titleStr);
                        break;
                    case 2:
                        perPage.setEnabled(true);
                        perPage.setVisibility(View.VISIBLE);
                        nextPage.setEnabled(true);
                        nextPage.setVisibility(View.VISIBLE);
                        //第二页数据
                        helpmenu5title.setText(helpmenu5titleStr1);
                        break;
                    case 3:
                        perPage.setEnabled(true);
                        perPage.setVisibility(View.VISIBLE);
                        nextPage.setEnabled(false);
                        nextPage.setVisibility(View.INVISIBLE);
                        //第三页数据
                        helpmenu5title.setText(helpmenu5titleStr2);
                        break;
                }
            }
            else if (curText.getText().toString().equals("7,实时视频浏览")){
                switch(curPageNum) {
                    case 1:
                        perPage.setEnabled(false);
                        perPage.setVisibility(View.INVISIBLE);
                        nextPage.setEnabled(true);
                        nextPage.setVisibility(View.VISIBLE);
                        //第一页数据
                        helpmenu7title.setText(helpmenu7titleStr);
                        break;
                    case 2:
                        perPage.setEnabled(true);
                        perPage.setVisibility(View.VISIBLE);
                        nextPage.setEnabled(false);
                        nextPage.setVisibility(View.INVISIBLE);
                        //第二页数据
                        helpmenu7title.setText(helpmenu7titleStr1);
                        break;
                }
            }//"客户端自动升级说明"菜单
            else if (curText.getText().toString().equals("6,客户端自动升级说明")){
                switch(curPageNum) {
                    case 1:
                        perPage.setEnabled(false);
                        perPage.setVisibility(View.INVISIBLE);
                        nextPage.setEnabled(true);
                        nextPage.setVisibility(View.VISIBLE);
                        //第一页数据
                        helpmenu6title.setText(helpmenu6titleStr);
                        break;
                    case 2:
                        perPage.setEnabled(true);
                        perPage.setVisibility(View.VISIBLE);
                        nextPage.setEnabled(false);
                        nextPage.setVisibility(View.INVISIBLE);
                        //第二页数据
                        helpmenu6title.setText(helpmenu6titleStr1);
                        break;
                }
            }
        }
    };//nextPageLsnr

    //帮助菜单点击事件
    public View.OnClickListener onhelpmenu = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // 根据传入的 View 参数获取当前一级菜单
            TextView helpMenu = (TextView) v;
            // Single-page topics change neither curText nor sumPageNum, and the page buttons stay
            // hidden from the initial or back-reset state.
            if (helpMenu.getText().toString().equals(helpmenu1Str)) {
                isExit = false;
                //颜色单独设置
                helpMenuSetColor(Color.WHITE);
                helpMenu.setTextColor(Color.GREEN);//绿色
                //可见性单独设置
                helpMenuSetVisibility(View.INVISIBLE);
                helpmenu1title.setVisibility(View.VISIBLE);
            }
            else if (helpMenu.getText().toString().equals(helpmenu2Str)) {
                isExit = false;
                helpMenuSetColor(Color.WHITE);
                helpMenu.setTextColor(Color.GREEN);
                helpMenuSetVisibility(View.INVISIBLE);
                helpmenu2title.setVisibility(View.VISIBLE);
            }
            else if (helpMenu.getText().toString().equals(helpmenu3Str)) {
                isExit = false;
                // Resets the body to page one because a previous visit may have ended on a later
                // page. curPageNum is already 1, since back reset it.
                helpmenu3title.setText(helpmenu3titleStr);
                curText = helpMenu;//当前一级菜单
                // Sets the bound that nextPageLsnr clamps to. Previous stays hidden here because
                // the topic opens on page one.
                sumPageNum = 3;//总页数
                nextPage.setVisibility(View.VISIBLE);
                nextPage.setEnabled(true);
                helpMenuSetColor(Color.WHITE);
                helpMenu.setTextColor(Color.GREEN);
                helpMenuSetVisibility(View.INVISIBLE);
                helpmenu3title.setVisibility(View.VISIBLE);
                }
            else if (helpMenu.getText().toString().equals(helpmenu4Str)) {
                isExit = false;
                helpMenuSetColor(Color.WHITE);
                helpMenu.setTextColor(Color.GREEN);
                helpMenuSetVisibility(View.INVISIBLE);
                helpmenu4title.setVisibility(View.VISIBLE);
            }
            else if (helpMenu.getText().toString().equals(helpmenu5Str)) {
                isExit = false;
                // Same page-one reset and paging setup as topic 3, with three pages.
                helpmenu5title.setText(helpmenu5titleStr);
                curText = helpMenu;
                sumPageNum = 3;
                nextPage.setVisibility(View.VISIBLE);
                nextPage.setEnabled(true);
                helpMenuSetColor(Color.WHITE);
                helpMenu.setTextColor(Color.GREEN);
                helpMenuSetVisibility(View.INVISIBLE);
                helpmenu5title.setVisibility(View.VISIBLE);
            }
            else if (helpMenu.getText().toString().equals(helpmenu6Str)) {
                isExit = false;
                // Same setup for a two-page topic.
                helpmenu6title.setText(helpmenu6titleStr);
                curText = helpMenu;
                sumPageNum = 2;
                nextPage.setVisibility(View.VISIBLE);
                nextPage.setEnabled(true);
                helpMenuSetColor(Color.WHITE);
                helpMenu.setTextColor(Color.GREEN);
                helpMenuSetVisibility(View.INVISIBLE);
                helpmenu6title.setVisibility(View.VISIBLE);
            }
            else if (helpMenu.getText().toString().equals(helpmenu7Str)) {
                isExit = false;
                // Same setup as topic 6, for topic 7's two pages.
                helpmenu7title.setText(helpmenu7titleStr);
                curText = helpMenu;
                sumPageNum = 2;
                nextPage.setVisibility(View.VISIBLE);
                nextPage.setEnabled(true);
                helpMenuSetColor(Color.WHITE);
                helpMenu.setTextColor(Color.GREEN);
                helpMenuSetVisibility(View.INVISIBLE);
                helpmenu7title.setVisibility(View.VISIBLE);
            }
            else if (helpMenu.getText().toString().equals(helpmenu8Str)) {
                // Single-page topic, handled like topics 1, 2 and 4.
                isExit = false;
                helpMenuSetColor(Color.WHITE);
                helpMenu.setTextColor(Color.GREEN);
                helpMenuSetVisibility(View.INVISIBLE);
                helpmenu8title.setVisibility(View.VISIBLE);
            }
        }
    };

    /** 设置帮助菜单可见性 */
    private void helpMenuSetVisibility(int V) {
        // Includes the heading, so showing or hiding the list always moves the heading with it.
        helpmulu.setVisibility(V);
        helpmenu1.setVisibility(V);
        helpmenu2.setVisibility(V);
        helpmenu3.setVisibility(V);
        helpmenu4.setVisibility(V);
        helpmenu5.setVisibility(V);
        helpmenu6.setVisibility(V);
        helpmenu7.setVisibility(V);
        helpmenu8.setVisibility(V);
    }

    /** 设置帮助菜单颜色 */
    private void helpMenuSetColor(int color) {
        // Also recolours the heading, so after the first topic click it takes the passed colour
        // instead of its default text colour.
        helpmulu.setTextColor(color);
        helpmenu1.setTextColor(color);
        helpmenu2.setTextColor(color);
        helpmenu3.setTextColor(color);
        helpmenu4.setTextColor(color);
        helpmenu5.setTextColor(color);
        helpmenu6.setTextColor(color);
        helpmenu7.setTextColor(color);
        helpmenu8.setTextColor(color);
    }

    /** 设置帮助菜单内容可见性 */
    private void helpMenuTitleSetVisibility(int V) {
        // Covers all eight bodies. Showing a single body is done directly on that view by
        // onhelpmenu.
        helpmenu1title.setVisibility(V);
        helpmenu2title.setVisibility(V);
        helpmenu3title.setVisibility(V);
        helpmenu4title.setVisibility(V);
        helpmenu5title.setVisibility(V);
        helpmenu6title.setVisibility(V);
        helpmenu7title.setVisibility(V);
        helpmenu8title.setVisibility(V);
    }

    /** 销毁 */
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * View,ViewGroup,double,double,double,double
     * 输入控件名称,父控件,与左侧margins,距上方margins,与右侧margins,与下侧margins
     */
    public void onSetMargins(View view, ViewGroup viewGroup, double left, double top, double right, double bottom)
    {
        // A new ViewConfig is made on every call and bound to the view and its parent before the
        // margins are set; onResult is called last. The int casts truncate toward zero, so for
        // example 37 × 1.5 = 55.5 becomes a 55 margin.
        ViewConfig vc = new ViewConfig();
        vc.RelativeLayoutInit(view, viewGroup);
        vc.onSetMargins((int) left, (int) top, (int) right, (int) bottom);
        vc.onResult();
    }

    /**
     * View,ViewGroup,double,double
     * 控件名称,ViewGroup名称,控件高(为0时不设置),控件宽
     */
    public void onSetHeightAndWidth(View view, ViewGroup viewGroup, double height, double width)
    {
        // A height of exactly 0 is skipped so that only the width is set, while the width is
        // always applied, even when it is 0. Scaled values are truncated like the margins.
        ViewConfig vc = new ViewConfig(view, viewGroup);
        if (height != 0)
        {
            vc.onSetHeight((int) height);
        }
        vc.onSetWidth((int) width);
        vc.onResult();
    }
}
