/*
 * Serializable holder for one theme's settings: app identity strings, splash and start-up values,
 * images, and nested groups for the main, more, activity, common, author, start-up and login
 * screens. Each nested class is a plain getter and setter holder. All of them are Serializable
 * because serializing a Theme also writes every non-null nested object. toString turns part of
 * these fields into a small XML theme document; it fills in empty Author and Login objects and
 * guards start-up list lookups, so missing parts print as "null" instead of throwing.
 */
package com.ixralin.std.entity;

import java.io.Serializable;
import java.util.List;

public class Theme implements Serializable {

    /**
     * Of the nested groups, toString reads and guards only author, login and startup; main, more,
     * activity and common never reach it.
     */
    private Main main;
    private More more;
    /**
     * Within Theme, the short name Activity means the nested Theme.Activity that holds page
     * strings, not android.app.Activity.
     */
    private Activity activity;
    /**
     * This is the nested Theme.Common style class, not com.ixralin.std.config.Common.
     */
    private Common common; // 全局的common样式
    /**
     * brand, type, appid, appkey and packagename are only stored; toString does not write them.
     */
    private String brand;
    private String type;
    private String appid;
    private String appkey;
    private String packagename;
    private String appname;// 名字
    private String appicon;// 图标
    /**
     * applanguage is not written by toString either.
     */
    private String applanguage;// 默认语言
    /**
     * Of the four splash and start-up strings from here to startupbgcolor, toString writes only
     * splash; the color strings are kept as text and never parsed.
     */
    private String splash;// 启动页背景图片
    private String splashfontcolor;// 启动页字体颜色
    private String splashbgcolor;// 启动页背景色
    private String startupbgcolor;// 引导页背景色

    /**
     * logo, navigationbar and about are all written by toString.
     */
    private String logo;// logo图
    private String navigationbar;// 导航栏图片
    private String about;// 关于
    /**
     * These three are the only nested groups toString reads.
     */
    private Author author; // 定义author对象
    private Startup startup;// 定义startup对象
    private Login login;// 定义login对象

    /**
     * Getters return, and setters store, the same object references, so changing a group returned
     * here also changes this theme.
     */
    public Main getMain() {
        return main;
    }

    public void setMain(Main main) {
        this.main = main;
    }

    public More getMore() {
        return more;
    }

    public void setMore(More more) {
        this.more = more;
    }

    public Activity getActivity() {
        return activity;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public Common getCommon() {
        return common;
    }

    public void setCommon(Common common) {
        this.common = common;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getAppkey() {
        return appkey;
    }

    public void setAppkey(String appkey) {
        this.appkey = appkey;
    }

    public String getPackagename() {
        return packagename;
    }

    public void setPackagename(String packagename) {
        this.packagename = packagename;
    }

    public String getAppname() {
        return appname;
    }

    public void setAppname(String appname) {
        this.appname = appname;
    }

    public String getAppicon() {
        return appicon;
    }

    public void setAppicon(String appicon) {
        this.appicon = appicon;
    }

    public String getApplanguage() {
        return applanguage;
    }

    public void setApplanguage(String applanguage) {
        this.applanguage = applanguage;
    }

    public String getSplash() {
        return splash;
    }

    public void setSplash(String splash) {
        this.splash = splash;
    }

    public String getSplashfontcolor() {
        return splashfontcolor;
    }

    public void setSplashfontcolor(String splashfontcolor) {
        this.splashfontcolor = splashfontcolor;
    }

    public String getSplashbgcolor() {
        return splashbgcolor;
    }

    public void setSplashbgcolor(String splashbgcolor) {
        this.splashbgcolor = splashbgcolor;
    }

    public String getStartupbgcolor() {
        return startupbgcolor;
    }

    public void setStartupbgcolor(String startupbgcolor) {
        this.startupbgcolor = startupbgcolor;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getNavigationbar() {
        return navigationbar;
    }

    public void setNavigationbar(String navigationbar) {
        this.navigationbar = navigationbar;
    }

    public String getAbout() {
        return about;
    }

    public void setAbout(String about) {
        this.about = about;
    }

    public Author getAuthor() {
        return author;
    }

    public void setAuthor(Author author) {
        this.author = author;
    }

    public Startup getStartup() {
        return startup;
    }

    public void setStartup(Startup startup) {
        this.startup = startup;
    }

    public Login getLogin() {
        return login;
    }

    public void setLogin(Login login) {
        this.login = login;
    }

    /**
     * Author fields fill the author block of toString, with companyname written inside a name tag.
     */
    public static class Author implements Serializable {
        private String companyname; // 公司名称
        private String url; // url
        private String email; // email

        // getter & setter
        public String getCompanyname() {
            return companyname;
        }

        public void setCompanyname(String companyname) {
            this.companyname = companyname;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getEmail() {
            return email;
        }

        public void setEmail(String email) {
            this.email = email;
        }
    }

    /**
     * Wraps a single list of start-up entries.
     */
    public static class Startup implements Serializable {
        /**
         * toString prints indexes 0 to 3; a missing one prints as "null".
         */
        private List<String> item; // 启动图片

        /**
         * Returns the stored list itself, so edits to it show up in later toString output.
         */
        public List<String> getItem() {
            return item;
        }

        /**
         * Stores the caller's list reference without copying it. For a Theme to serialize, the
         * list object passed here must itself be Serializable, as an ArrayList is.
         */
        public void setItem(List<String> item) {
            this.item = item;
        }
    }

    /**
     * Of Login's fields, toString writes only username, password, button and background; the
     * checked and normal strings, the input frame and the colors are stored but never printed.
     */
    public static class Login implements Serializable {
        private String username; // 用户名称
        private String password; // 密码
        private String passwordchecked; // 密码
        private String passwordnormal; // 密码
        private String passwordeyeschecked; // 密码眼睛样式
        private String passwordeyesnormal; // 密码眼睛样式

        private String inputframebg; // 输入框背景图
        private String button; // 按钮
        private String background; // 背景

        /**
         * The colors are kept as strings; nothing in this class parses or checks them.
         */
        private String usernamecolor; // 用户名称颜色，
        private String passwordcolor; // 用户密码颜色，
        private String rememberpasswordcolor; // 记住密码颜色，
        private String loginbuttoncolor; // 登录颜色，
        private String forgetpasswordcolor; // 忘记密码颜色，
        private String registercolor; // 注册颜色，

        // getter & setter
        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public String getPassword() {
            return password;
        }

        public void setPassword(String password) {
            this.password = password;
        }

        public String getPasswordchecked() {
            return passwordchecked;
        }

        public void setPasswordchecked(String passwordchecked) {
            this.passwordchecked = passwordchecked;
        }

        public String getPasswordnormal() {
            return passwordnormal;
        }

        public void setPasswordnormal(String passwordnormal) {
            this.passwordnormal = passwordnormal;
        }

        public String getPasswordeyeschecked() {
            return passwordeyeschecked;
        }

        public void setPasswordeyeschecked(String passwordeyeschecked) {
            this.passwordeyeschecked = passwordeyeschecked;
        }

        public String getPasswordeyesnormal() {
            return passwordeyesnormal;
        }

        public void setPasswordeyesnormal(String passwordeyesnormal) {
            this.passwordeyesnormal = passwordeyesnormal;
        }

        public String getInputframebg() {
            return inputframebg;
        }

        public void setInputframebg(String inputframebg) {
            this.inputframebg = inputframebg;
        }

        public String getButton() {
            return button;
        }

        public void setButton(String button) {
            this.button = button;
        }

        public String getBackground() {
            return background;
        }

        public void setBackground(String background) {
            this.background = background;
        }

        public String getUsernamecolor() {
            return usernamecolor;
        }

        public void setUsernamecolor(String usernamecolor) {
            this.usernamecolor = usernamecolor;
        }

        public String getPasswordcolor() {
            return passwordcolor;
        }

        public void setPasswordcolor(String passwordcolor) {
            this.passwordcolor = passwordcolor;
        }

        public String getRememberpasswordcolor() {
            return rememberpasswordcolor;
        }

        public void setRememberpasswordcolor(String rememberpasswordcolor) {
            this.rememberpasswordcolor = rememberpasswordcolor;
        }

        public String getLoginbuttoncolor() {
            return loginbuttoncolor;
        }

        public void setLoginbuttoncolor(String loginbuttoncolor) {
            this.loginbuttoncolor = loginbuttoncolor;
        }

        public String getForgetpasswordcolor() {
            return forgetpasswordcolor;
        }

        public void setForgetpasswordcolor(String forgetpasswordcolor) {
            this.forgetpasswordcolor = forgetpasswordcolor;
        }

        public String getRegistercolor() {
            return registercolor;
        }

        public void setRegistercolor(String registercolor) {
            this.registercolor = registercolor;
        }

    }

    /**
     * None of these shared style fields appear in toString output.
     */
    public static class Common implements Serializable {
        private String commonbutton; // 按钮样式，
        private String commonchecked; // 选中样式，
        private String commonnormal; // 正常样式，

        private String commonauthcodebutton; // 获取验证码按钮，
        private String commonbuttoncolor; // 按钮颜色，
        private String commonpasswordeyeschecked; // 密码选中选中样式
        private String commonpasswordeyesnormal; // 密码正常样式
        private String commoninputframebg; // 输入框

        public String getCommoninputframebg() {
            return commoninputframebg;
        }

        public void setCommoninputframebg(String commoninputframebg) {
            this.commoninputframebg = commoninputframebg;
        }

        public String getCommonchecked() {
            return commonchecked;
        }

        public void setCommonchecked(String commonchecked) {
            this.commonchecked = commonchecked;
        }

        public String getCommonnormal() {
            return commonnormal;
        }

        public void setCommonnormal(String commonnormal) {
            this.commonnormal = commonnormal;
        }

        public String getCommonbutton() {
            return commonbutton;
        }

        public void setCommonbutton(String commonbutton) {
            this.commonbutton = commonbutton;
        }

        public String getCommonbuttoncolor() {
            return commonbuttoncolor;
        }

        public void setCommonbuttoncolor(String commonbuttoncolor) {
            this.commonbuttoncolor = commonbuttoncolor;
        }

        public String getCommonauthcodebutton() {
            return commonauthcodebutton;
        }

        public void setCommonauthcodebutton(String commonauthcodebutton) {
            this.commonauthcodebutton = commonauthcodebutton;
        }

        public String getCommonpasswordeyeschecked() {
            return commonpasswordeyeschecked;
        }

        public void setCommonpasswordeyeschecked(String commonpasswordeyeschecked) {
            this.commonpasswordeyeschecked = commonpasswordeyeschecked;
        }

        public String getCommonpasswordeyesnormal() {
            return commonpasswordeyesnormal;
        }

        public void setCommonpasswordeyesnormal(String commonpasswordeyesnormal) {
            this.commonpasswordeyesnormal = commonpasswordeyesnormal;
        }

    }

    /**
     * Seven page strings for the more screen; toString writes none of them.
     */
    public static class More implements Serializable {
        private String info; // 我的信息
        private String share; // 共享
        private String operationdeclaration; // 操作声明
        private String feedback; // 意见反馈
        private String problem; // 常见问题
        private String update; // 版本更新
        private String aboutapp; // 关于系统

        public String getAboutapp() {
            return aboutapp;
        }

        public void setAboutapp(String aboutapp) {
            this.aboutapp = aboutapp;
        }

        public String getInfo() {
            return info;
        }

        public void setInfo(String info) {
            this.info = info;
        }

        public String getShare() {
            return share;
        }

        public void setShare(String share) {
            this.share = share;
        }

        public String getOperationdeclaration() {
            return operationdeclaration;
        }

        public void setOperationdeclaration(String operationdeclaration) {
            this.operationdeclaration = operationdeclaration;
        }

        public String getFeedback() {
            return feedback;
        }

        public void setFeedback(String feedback) {
            this.feedback = feedback;
        }

        public String getProblem() {
            return problem;
        }

        public void setProblem(String problem) {
            this.problem = problem;
        }

        public String getUpdate() {
            return update;
        }

        public void setUpdate(String update) {
            this.update = update;
        }

    }

    /**
     * adddeviceheight is kept as text, not as a number; this class does no parsing.
     */
    public static class Main implements Serializable {
        private String adddevicebutton; // 添加设备按钮
        private String adddevicebuttonen; // 英文添加设备按钮
        private String adddeviceheight; // 添加设备按钮高度

        public String getAdddeviceheight() {
            return adddeviceheight;
        }

        public void setAdddeviceheight(String adddeviceheight) {
            this.adddeviceheight = adddeviceheight;
        }

        public String getAdddevicebutton() {
            return adddevicebutton;
        }

        public void setAdddevicebutton(String adddevicebutton) {
            this.adddevicebutton = adddevicebutton;
        }

        public String getAdddevicebuttonen() {
            return adddevicebuttonen;
        }

        public void setAdddevicebuttonen(String adddevicebuttonen) {
            this.adddevicebuttonen = adddevicebuttonen;
        }

    }

    /**
     * Its more field is a String, unlike Theme.more, which is a More object.
     */
    public static class Activity implements Serializable {
        private String forgetpwd; // 忘记密码
        private String register; // 注册
        private String more; // 更多页面

        public String getForgetpwd() {
            return forgetpwd;
        }

        public void setForgetpwd(String forgetpwd) {
            this.forgetpwd = forgetpwd;
        }

        public String getRegister() {
            return register;
        }

        public void setRegister(String register) {
            this.register = register;
        }

        public String getMore() {
            return more;
        }

        public void setMore(String more) {
            this.more = more;
        }

    }

    /**
     * Builds the XML by plain string joins in a fixed order: author, name, icon, splash, four
     * start-up items, logo, navigationbar, login and about.
     */
    @Override
    public String toString() {
        String xml = null;
        // A missing author is replaced by a new empty object, so the field reads below cannot
        // throw and the author tags still appear, each holding "null".
        Author author = this.author == null ? new Author() : this.author;
        // Login gets the same fallback; only four of its fields are read below.
        Login login = this.login == null ? new Login() : this.login;

        // Values are inserted without escaping, and null fields print as "null".
        xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n"
                + "<theme version=\"1.0\">\n" + "	<author>\n"
                + "		<name>" + author.companyname + "</name>\n"
                + "		<url>" + author.url + "</url>\n" + "		<email>"
                + author.email + "</email>\n" + "	</author>\n" // 此处是定义author的信息
                + "	<name>"
                + appname
                + "</name>\n"
                + "	<icon>"
                + appicon
                + "</icon>\n"
                + "	<splash>"
                + splash
                + "</splash>\n"
                + "	<startup>\n"
                + "		<item>"
                + startupItem(0)
                + "</item>\n"
                + "		<item>"
                + startupItem(1)
                + "</item>\n"
                + "		<item>"
                + startupItem(2)
                + "</item>\n"
                + "		<item>"
                + startupItem(3)
                + "</item>\n"
                + "	</startup>\n" + "	<logo>" + logo + "</logo>\n"
                + "	<navigationbar>" + navigationbar + "</navigationbar>\n"
                + "	<login>\n" + "		<username>" + login.username
                + "</username>\n" + "		<password>" + login.password
                + "</password>\n" + "		<button>" + login.button
                + "</button>\n" + "	<background>" + login.background
                + "</background>\n" + "	</login>\n" + "	<about>" + about
                + "</about>\n" + "</theme>";

        // The result always contains every tag, even when no field has been set.
        return xml;
    }

    /**
     * Returns null when startup, its list or the entry is absent. For example, with a two-entry
     * list, index 1 gives the second entry, but index 2 gives null because size 2 <= 2. An entry
     * that is itself null also comes back as null.
     */
    private String startupItem(int index) {
        return startup == null || startup.item == null || startup.item.size() <= index ? null : startup.item.get(index);
    }

}
