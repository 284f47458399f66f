/*
 * Builds a Theme from a theme XML stream using a SAX parser. parse sets up a namespace-aware
 * factory, runs a fresh MyHandler over the stream and returns the Theme it assembled. The handler
 * keeps one StringBuilder of element text: startElement clears it and creates the section object
 * for container elements, characters appends to it, and endElement either passes the text to a
 * setter chosen by the element's local name or attaches a finished section to the Theme. Section
 * objects live in handler fields, so child elements must be nested inside their container for
 * their setter target to exist.
 */
package com.ixralin.std.xml.parser;

import com.ixralin.std.entity.Theme;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX解析XML文件
 *
 */
public class SaxThemeParser implements ThemeParser {

	/**
	 * A new handler on each call means no state carries over between parses; parser setup, IO and
	 * SAX errors all reach the caller as the declared Exception.
	 */
	@Override
	public Theme parse(InputStream is) throws Exception {
		// 1.得到SAX解析工厂
		SAXParserFactory factory = SAXParserFactory.newInstance();
		// The handler matches on localName, which SAX reliably fills in only when the parser is
		// namespace aware.
		factory.setNamespaceAware(true);
		// 不解析外部实体
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		// Parameter entities are switched off separately from general ones; setFeature throws if
		// the factory does not recognise a feature, and that error comes out of parse.
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		// 2.创建解析器
		SAXParser saxParser = factory.newSAXParser();
		// 3.设置事件处理器
		MyHandler myHandler = new MyHandler();
		// 4.开始解析
		saxParser.parse(is, myHandler);
		// Setters for elements that never appeared in the stream are not called on this Theme.
		return myHandler.getTheme();
	}

	@Override
	public String serialize(Theme theme) throws Exception {
		return null;
	}

	/**
	 * Callbacks arrive in document order: startDocument first, then startElement, characters and
	 * endElement for each element.
	 */
	private class MyHandler extends DefaultHandler {
		private Theme theme;
		/**
		 * Holds the text of the current element. It is reset at every start tag and appended to in
		 * characters, so for a leaf element it holds exactly that element's text when endElement
		 * runs.
		 */
		private StringBuilder builder;
	    private Theme.Author author;
	    private Theme.Startup startup;
	    /**
	     * Collects the text of each item element for the current startup section; a new list is
	     * made at every startup start tag.
	     */
	    private List<String> item;
	    private Theme.Login login;
	    private Theme.Common common;
	    private Theme.Activity activity;
	    private Theme.Main main;
	    private Theme.More more;
	    public Theme getTheme() {
			return theme;
		}

		@Override
		public void startDocument() throws SAXException {
			super.startDocument();
			// Both are created before any element callback, so they exist by the first
			// startElement.
			theme = new Theme();
			builder = new StringBuilder();
		}

		@Override
		public void startElement(String namespaceURI, String localName,
				String qName, Attributes attributes) throws SAXException {
			super.startElement(namespaceURI, localName, qName, attributes);
			// Section objects are created at the start tag so their children can fill them before
			// the end tag attaches them; a repeated container replaces the earlier object.
			if (localName.equals("author")) {
				author = new Theme.Author();
			} else if (localName.equals("startup")) {
				startup = new Theme.Startup();
				item = new ArrayList<String>();
			} else if (localName.equals("login")) {
				login = new Theme.Login();
			} else if (localName.equals("common")) {
				common = new Theme.Common();
			} else if (localName.equals("activity")) {
				activity = new Theme.Activity();
			} else if (localName.equals("main")) {
				main = new Theme.Main();
			} else if (localName.equals("moresetting")) {
				more = new Theme.More();
			}

			// Clearing here drops any text seen before this tag, such as whitespace between
			// elements, so only this element's own text is kept.
			builder.setLength(0);
		}

		@Override
		public void endElement(String uri, String localName, String qName)
				throws SAXException {
			super.endElement(uri, localName, qName);
			// The chain tests names in a fixed order, the first match wins and unknown names are
			// ignored; e.g. <brand>X</brand> leads to theme.setBrand("X").
			if (localName.equals("author")) {
				//跳出
				theme.setAuthor(author);
			} else if (localName.equals("brand")) {
				// Top-level text elements map one to one onto Theme setters; if an element
				// repeats, the later value overwrites the earlier one.
				theme.setBrand(builder.toString());
			} else if (localName.equals("type")) {
				theme.setType(builder.toString());
			} else if (localName.equals("appid")) {
				theme.setAppid(builder.toString());
			} else if (localName.equals("appkey")) {
				theme.setAppkey(builder.toString());
			} else if (localName.equals("packagename")){
                theme.setPackagename(builder.toString());
            } else if (localName.equals("appname")) {
				theme.setAppname(builder.toString());
			} else if (localName.equals("companyname")){
				// Writes to author, which exists only after an author start tag, so companyname
				// must sit inside author.
				author.setCompanyname(builder.toString());
			} else if (localName.equals("appicon")) {
                theme.setAppicon(builder.toString());
            } else if (localName.equals("applanguage")) {
                theme.setApplanguage(builder.toString());
            }

            else if (localName.equals("splash")) {
				theme.setSplash(builder.toString());
			} else if (localName.equals("splashfontcolor")) {
				theme.setSplashfontcolor(builder.toString());
			} else if (localName.equals("splashbgcolor")) {
				theme.setSplashbgcolor(builder.toString());
			} else if (localName.equals("startupbgcolor")) {
			    theme.setStartupbgcolor(builder.toString());
            } else if (localName.equals("startup")) {
                // Attaches the item list gathered since the matching startup start tag, then
                // stores the section on the Theme.
                startup.setItem(item);
                theme.setStartup(startup);
            } else if (localName.equals("logo")) {
                theme.setLogo(builder.toString());
            } else if (localName.equals("navigationbar")) {
                theme.setNavigationbar(builder.toString());
            } else if (localName.equals("login")) {
                theme.setLogin(login);
            } else if (localName.equals("common")) {
                theme.setCommon(common);
            } else if (localName.equals("activity")) {
                theme.setActivity(activity);
            } else if (localName.equals("main")) {
                theme.setMain(main);
            } else if (localName.equals("moresetting")) {
                theme.setMore(more);
            } else if (localName.equals("about")) {
                // about is text on Theme itself, unlike aboutapp, which belongs to the moresetting
                // section.
                theme.setAbout(builder.toString());
            } else if (localName.equals("username")) {
                // These fields go to login, created at the login start tag, so these elements must
                // be nested inside login.
                login.setUsername(builder.toString());
            } else if (localName.equals("password")) {
                login.setPassword(builder.toString());
            } else if (localName.equals("passwordchecked")) {
                login.setPasswordchecked(builder.toString());
            } else if (localName.equals("passwordnormal")) {

                login.setPasswordnormal(builder.toString());
            } else if  (localName.equals("passwordeyeschecked"))   {
                //如果明文显示，此项为可隐藏图标
                login.setPasswordeyeschecked(builder.toString());
            }  else if (localName.equals("passwordeyesnormal"))   {
                //如果密文显示，此项为可明文图标
                login.setPasswordeyesnormal(builder.toString());
            } else if (localName.equals("inputframebg")) {
                login.setInputframebg(builder.toString());
            } else if (localName.equals("button")) {
                login.setButton(builder.toString());
            } else if (localName.equals("background")) {
                login.setBackground(builder.toString());
            } else if (localName.equals("usernamecolor")) {
                login.setUsernamecolor(builder.toString());
            } else if (localName.equals("passwordcolor")) {
                login.setPasswordcolor(builder.toString());
            } else if (localName.equals("rememberpasswordcolor")) {
                login.setRememberpasswordcolor(builder.toString());
            } else if (localName.equals("loginbuttoncolor")) {
                login.setLoginbuttoncolor(builder.toString());
            }  else if (localName.equals("forgetpasswordcolor")) {
                login.setForgetpasswordcolor(builder.toString());
            }  else if (localName.equals("registercolor")) {
                login.setRegistercolor(builder.toString());
            }  else if (localName.equals("commoninputframebg")) {
                // The common-prefixed elements fill the common section and need to sit inside a
                // common element.
                common.setCommoninputframebg(builder.toString());
            }
            else  if (localName.equals("commonchecked")) {
                common.setCommonchecked(builder.toString());
            }
            else  if (localName.equals("commonnormal")) {
                common.setCommonnormal(builder.toString());
            }
            else  if (localName.equals("commonbutton")) {
                common.setCommonbutton(builder.toString());
            }
            else  if (localName.equals("commonbuttoncolor")) {
                common.setCommonbuttoncolor(builder.toString());
            }
            else  if (localName.equals("commonauthcodebutton")) {
                common.setCommonauthcodebutton(builder.toString());
            }
            else  if (localName.equals("commonpasswordeyeschecked")) {
                common.setCommonpasswordeyeschecked(builder.toString());
            }
            else  if (localName.equals("commonpasswordeyesnormal")) {
                common.setCommonpasswordeyesnormal(builder.toString());
            }
            else  if (localName.equals("forgetpwd")) {
                // forgetpwd, register and more fill the activity section; a more element is
                // different from moresetting, which holds the Theme.More object.
                activity.setForgetpwd(builder.toString());
            }
            else  if (localName.equals("register")) {
                activity.setRegister(builder.toString());
            }
            else  if (localName.equals("more")) {
                activity.setMore(builder.toString());
            }
            else  if (localName.equals("adddeviceheight")) {
                // These values are stored as raw text; adddeviceheight is not converted to a
                // number here.
                main.setAdddeviceheight(builder.toString());
            }
            else  if (localName.equals("adddevicebutton")) {
                main.setAdddevicebutton(builder.toString());
            }
            else  if (localName.equals("adddevicebuttonen")) {
                main.setAdddevicebuttonen(builder.toString());
            }
            else  if (localName.equals("aboutapp")) {
                // These fill the Theme.More object made at the moresetting start tag.
                more.setAboutapp(builder.toString());
            }
            else  if (localName.equals("feedback")) {
                more.setFeedback(builder.toString());
            }
            else  if (localName.equals("info")) {
                more.setInfo(builder.toString());
            }
            else  if (localName.equals("operationdeclaration")) {
                more.setOperationdeclaration(builder.toString());
            }
            else  if (localName.equals("problem")) {
                more.setProblem(builder.toString());
            }
            else  if (localName.equals("share")) {
                more.setShare(builder.toString());
            }
            else  if (localName.equals("update")) {
                more.setUpdate(builder.toString());
            }else  if (localName.equals("url")) {
                // url and email, like companyname, need to sit inside author.
                author.setUrl(builder.toString());
            }else  if (localName.equals("email")) {
                author.setEmail(builder.toString());
            }else  if (localName.equals("item")) {
                // Each item is appended, so repeated item elements keep their document order.
                item.add(builder.toString());
            }
		}

		@Override
		public void characters(char[] ch, int start, int length)
				throws SAXException {
			super.characters(ch, start, length);
			// A single text node may arrive in several chunks, so the text is appended rather than
			// replaced.
			builder.append(ch, start, length);
		}
	}
}
