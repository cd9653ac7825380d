/*
 * Turns chat text containing bracket tags such as [url href=...]label[/url], [activity ...] or
 * [app ...] into a clickable Spannable. parse finds each tag pair, builds a URLTag, ActivityTag or
 * AppTag from the opening bracket's attributes, and collects the plain text and tag objects in
 * order. buildSpanString then joins them and lays a TagClickSpan over each label. Tapping a span
 * opens a web page, starts an activity with typed extras, or passes the ad entity to
 * BannerJumpHelper.
 */
package com.qualerix.dianshangbao.chat.chattools;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;

import com.qualerix.dianshangbao.baseentity.AdvertisementEntity;
import com.qualerix.dianshangbao.ui.WebViewActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import unnamed.BannerJumpHelper;

public class CustomTag {

	private static Context context;

	static class BaseTag {

		/**
		 * The label between the opening and closing brackets; it becomes the clickable text.
		 */
		String content;
	}

	public static class URLTag extends BaseTag {

		public String href = "";

		public String toString() {
			return "url tag :" + "url=" + href + "  ," + "content:" + content;
		}
	}

	public static class ActivityTag extends BaseTag {

		public String activity = "";
		public HashMap<String, Object> att = new HashMap<String, Object>();

		public String toString() {
			return "activity tag :" + "activity=" + activity + "  ," + "att:"
					+ att.toString();
		}

		/**
		 * activity=x sets the target class; any other attribute uses name=type>value, e.g.
		 * count=int>5 stores Integer 5 under count. A boolean is true only for exactly "true",
		 * unknown types are skipped, and an attribute with no '=' or a bad number throws, so parse
		 * returns its error text.
		 */
		private void parse(String attribute) {
			String[] spl = attribute.split("=", 2);
			if ("activity".equals(spl[0])) {
				activity = spl[1];
				return;
			}
			String key = spl[0];
			spl = spl[1].split(">");
			if ("String".equals(spl[0])) {
				att.put(key, spl[1]);
			} else if ("int".equals(spl[0])) {
				att.put(key, Integer.parseInt(spl[1]));
			} else if ("boolean".equals(spl[0])) {
				att.put(key, spl[1].equals("true"));
			} else if ("long".equals(spl[0])) {
				att.put(key, Long.parseLong(spl[1]));
			} else if ("float".equals(spl[0])) {
				att.put(key, Float.parseFloat(spl[1]));
			} else if ("double".equals(spl[0])) {
				att.put(key, Double.parseDouble(spl[1]));
			}
		}
	}

	public static class AppTag extends BaseTag {

		public AdvertisementEntity ad = new AdvertisementEntity();
		public HashMap<String, Object> att = new HashMap<String, Object>();

		/**
		 * Every AppTag's ad entity starts with jump type 2.
		 */
		public AppTag() {
			ad.setJumpType(2);
		}

		public String toString() {
			return "AppTag tag : " + att.toString();
		}

		// ["app packet=com.example.room downloadUrl=http://download.com/app.apk
		// activity=com.example.room.MainActivity title=test]other
		private void parse(String attribute) {
			// Splitting at the first '=' only lets values such as download URLs contain '='.
			// Unrecognised names and bare words are ignored, and a non-numeric apptype throws.
			String[] spl = attribute.split("=", 2);
			if ("packet".equals(spl[0])) {
				ad.setPacket(spl[1]);
			} else if ("downloadUrl".equals(spl[0])) {
				ad.setDownloadUrl(spl[1]);
			} else if ("activity".equals(spl[0])) {
				ad.setActivity(spl[1]);
			} else if ("title".equals(spl[0])) {
				ad.setTitle(spl[1]);
			} else if ("apptype".equals(spl[0])) {
				ad.setApptype(Integer.parseInt(spl[1]));
			}
		}
	}

	private static void tagAttribute(BaseTag tago, String str) {
		if (tago instanceof URLTag) {
			URLTag tag = (URLTag) tago;
			// Only href is read. Its value is everything after the first '=', so query strings
			// keep their own '='.
			if ("href".equals(str.split("=")[0])) {
				tag.href = str.substring(str.indexOf('=') + 1);
			}
		} else if (tago instanceof ActivityTag) {
			ActivityTag tag = (ActivityTag) tago;
			tag.parse(str);
		} else if (tago instanceof AppTag) {
			AppTag tag = (AppTag) tago;
			tag.parse(str);
		}
	}

	/**
	 * 解析其内容生成TextView的Span对象字符串
	 * 
	 * @param mContext
	 * @param text
	 *            内容
	 * @return
	 */
	public static CharSequence parse(Context mContext, String text) {
		context = mContext.getApplicationContext();
		CharSequence sData;
		try {
			ArrayList<Object> data = new ArrayList<Object>();
			// A lazy match of an opening bracket, the label and a closing [/...]. The closing name
			// is not compared with the opening one, and tags do not nest.
			Pattern tagPattern = Pattern
					.compile("\\[.*?\\](.*?)\\[/(.*?)\\]");

			// Each recognised tag is replaced by this marker, so the text before it can be cut off
			// with a split.
			final String CODE_TAG = "{codeTag}";
			// Finds both bracket groups inside one match: the first is the opening tag, and
			// deleting all of them leaves the label, e.g. "[url href=a]hi[/url]" gives "hi".
			Pattern attributePattern = Pattern.compile("\\[.*?\\]");
			String str = text;
			Matcher matcher = tagPattern.matcher(text);

			while (matcher.find()) {
				String code = matcher.group();
				Matcher m2 = attributePattern.matcher(code);
				boolean first = true;

				BaseTag tago = null;

				String tagText = new String(code);
				while (m2.find()) {
					String strTmp = m2.group();
					tagText = tagText.replace(strTmp, "");
					if (first) {
						strTmp = strTmp.replace("[", "").replace("]", "");// tagName
						// The first non-empty piece is the tag name and the rest are attributes,
						// so attribute values cannot contain spaces; runs of spaces yield empty
						// pieces, which are skipped.
						String[] split = strTmp.split(" ");
						boolean isTag = true;
						for (String strTag : split) {
							if (TextUtils.isEmpty(strTag)) {
								continue;
							}
							if (isTag) {
								isTag = false;

								if (strTag.equals("url")) {
									tago = new URLTag();
									// An unknown tag name leaves tago null, so the whole match
									// stays in the plain text and its attributes are ignored.
									str = str.replaceFirst(
											Pattern.quote(matcher.group()),
											CODE_TAG);
								} else if (strTag.equals("activity")) {
									tago = new ActivityTag();
									str = str.replaceFirst(
											Pattern.quote(matcher.group()),
											CODE_TAG);
								} else if (strTag.equals("app")) {
									tago = new AppTag();
									str = str.replaceFirst(
											Pattern.quote(matcher.group()),
											CODE_TAG);
								}
							} else {// 标签属性处理
								tagAttribute(tago, strTag);
							}
						}

						first = false;
					}
				}
				if (tago != null) {
					tago.content = tagText;
					// str holds only unconsumed text: ss[0] is the text before this tag and ss[1]
					// the rest, e.g. "a{codeTag}b" adds "a" and the tag, leaving "b". A tag at the
					// very end leaves str empty because split drops trailing empty strings.
					String[] ss = str.split(Pattern.quote(CODE_TAG));
					if (ss.length > 0) {
						data.add(ss[0]);
					}

					if (ss.length > 1) {
						str = ss[1];
					} else {
						str = "";
					}

					data.add(tago);
				}
			}
			// Text after the last tag, or the whole input when no tag was recognised.
			if (!TextUtils.isEmpty(str)) {
				data.add(str);
			}
			sData = buildSpanString(mContext, data);
		} catch (Exception e) {
			e.printStackTrace();
			sData = "解析错误";
		}
		return sData;
	}

	static class TagClickSpan extends ClickableSpan {

		Context context;
		Object tag;

		public TagClickSpan(Context context, Object tag) {
			this.context = context;
			this.tag = tag;
		}

		public void updateDrawState(TextPaint ds) {
			// All tag labels share one fixed colour and are underlined.
			ds.setColor(0xff901d22);
			ds.setUnderlineText(true);
		};

		public void onClick(View widget) {
			if (this.tag == null) {
				return;
			}
			if (tag instanceof URLTag) {
				URLTag urlTag = (URLTag) tag;
				WebViewActivity.launch(context, urlTag.href, urlTag.content);

			} else if (tag instanceof ActivityTag) {
				ActivityTag tag = (ActivityTag) this.tag;
				Intent intent = new Intent();
				intent.setClassName(context, tag.activity);
				// A tag comes from another user's message, so it may open only an activity that
				// any app may start.
				ActivityInfo info = intent.resolveActivityInfo(context.getPackageManager(), 0);
				if (info == null || !info.exported) {
					return;
				}
				// Copies the six value types that ActivityTag.parse can produce as typed extras.
				for (String key : tag.att.keySet()) {
					Object value = tag.att.get(key);
					if (value instanceof String) {
						intent.putExtra(key, (String) value);
					} else if (value instanceof Integer) {
						intent.putExtra(key, (Integer) value);
					} else if (value instanceof Long) {
						intent.putExtra(key, (Long) value);
					} else if (value instanceof Float) {
						intent.putExtra(key, (Float) value);
					} else if (value instanceof Double) {
						intent.putExtra(key, (Double) value);
					} else if (value instanceof Boolean) {
						intent.putExtra(key, (Boolean) value);
					}
				}
				context.startActivity(intent);
			} else if (tag instanceof AppTag) {// 打开广告
				AppTag tagd = (AppTag) tag;
				BannerJumpHelper.bannerGoTo(tagd.ad,context);
			}
		};
	}

	private static Spannable buildSpanString(Context context,
			ArrayList<Object> data) {
		SpannableStringBuilder builder = new SpannableStringBuilder();
		for (Object o : data) {
			if (o instanceof String) {
				String target = o.toString();
				// &lg; and &rg; stand for literal brackets; they are decoded only after tag
				// matching, so they never start a tag. Labels are appended without decoding.
				target = target.replace("&lg;", "[");
				target = target.replace("&rg;", "]");
				builder.append(target);
			} else if (o instanceof BaseTag) {
				BaseTag tag = (BaseTag) o;
				builder.append(tag.content);

				TagClickSpan span = new TagClickSpan(context, o);
				int end = builder.length();
				// The span covers just the label appended above, e.g. builder "ab" plus label "hi"
				// gives span 2 to 4.
				builder.setSpan(span, end - tag.content.length(), end,
						Spannable.SPAN_COMPOSING);

			}
		}
		return builder;
	}
}
