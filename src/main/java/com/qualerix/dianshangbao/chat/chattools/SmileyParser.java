/*
 * Turns chat text into spannable text in which smiley names and gift or papa tags are drawn as
 * images. The constructor decodes each entry of the given JSON list (fields "name" and "meoid")
 * from the app assets into a name-to-bitmap map and a name-to-asset-path map. It then builds one
 * alternation regex from those names plus the "tag" of every gift and papa entry that ChatManager
 * holds at that moment. replace() attaches a scaled ImageSpan to each match it can find an image
 * for, while getAsset() returns the asset path of the first match.
 */
package com.qualerix.dianshangbao.chat.chattools;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;

import com.qualerix.dianshangbao.chat.manage.ChatManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ImageSourceUtils;
import unnamed.StringJoinUtil;

public class SmileyParser {

    public static final int DEFAULT_SMILEY_TEXTS = 49;


    /**
     * Quoted alternation of every smiley name and gift or papa tag, fixed at construction, so tags
     * added to ChatManager later are not matched by this instance.
     */
    private Pattern mPattern;

    /**
     * Smiley name to asset path ("meoid"), filled alongside mSmileyToRes and read only by
     * getAsset.
     */
    private HashMap<String, String> mSmileyCode = new HashMap<>();
    private JSONArray mSmileylist;
    private Context mContext;
    private HashMap<String, Bitmap> mSmileyToRes;
    
    public SmileyParser(Context context,JSONArray smileyList) {
    	
        mContext = context;
        this.mSmileylist=smileyList;
        // Both builders read mSmileylist and mContext, so those two assignments must come first.
        mSmileyToRes = buildSmileyToRes();
        mPattern = buildPattern();
    
    }
    

    /**
     * An entry with a missing field or an unreadable asset is logged and skipped, so the maps can
     * hold fewer entries than the list. A later duplicate name overwrites the earlier one. An
     * asset BitmapFactory cannot decode is stored as null, which replace treats as no bundled
     * image.
     */
    private HashMap<String, Bitmap> buildSmileyToRes() {
        HashMap<String, Bitmap> smileyToRes
                = new HashMap<String, Bitmap>(mSmileylist.length());
        for(int i=0;i<mSmileylist.length();i++){
        	AssetManager assets=mContext.getAssets();

        	try {
				InputStream inputStream=assets.open(mSmileylist.getJSONObject(i).getString("meoid"));
				try {
				
                smileyToRes.put(mSmileylist.getJSONObject(i).getString("name"), BitmapFactory.decodeStream(inputStream));
				
				mSmileyCode.put(mSmileylist.getJSONObject(i).getString("name"), mSmileylist.getJSONObject(i).getString("meoid"));
				} finally {
					// Runs even when a JSON lookup throws after the open, so the asset stream is
					// always closed.
					inputStream.close();
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}catch(IOException e){
        		e.printStackTrace();
        	}
        	
        }


        return smileyToRes;
    }

    private Pattern buildPattern() {
        // Build a regex that looks like (:-)|:-(|...), but escaping the smilies
        // properly so they will be interpreted literally by the regex matcher.
        StringBuilder patternString = new StringBuilder(mSmileylist.length() * 3);
        
        patternString.append('(');
        for(int i=0;i<mSmileylist.length();i++){
        
        	try {
				patternString.append(Pattern.quote(mSmileylist.getJSONObject(i).getString("name")));
				patternString.append('|');
			} catch (JSONException e) {
				e.printStackTrace();
			}

        }

        //添加gifs表情的处理.
        try {
			// The "gifts" array lists keys into the gift JSON. Each keyed object contributes its
			// "tag" as an alternative, and its "tagImg" is requested in advance through
			// loadImage2.
			JSONArray gifArrays = ChatManager.getIns().getGiftJson().getJSONArray("gifts");

            for(int i=0 ; i<gifArrays.length(); i++){

                JSONObject json = ChatManager.getIns().getGiftJson().getJSONObject(gifArrays.getString(i));

                patternString.append(Pattern.quote(json.getString("tag"))).append('|');
				ImageSourceUtils.loadImage2(json.getString("tagImg"));
            }

			JSONArray arrays = ChatManager.getIns().getPapaJson().getJSONArray("papa");
			for(int i=0 ; i<arrays.length(); i++){
				JSONObject json = ChatManager.getIns().getPapaJson().getJSONObject(arrays.getString(i));
				patternString.append(Pattern.quote(json.getString("tag"))).append('|');
				ImageSourceUtils.loadImage2(json.getString("tagImg"));
			}

		} catch (Exception e) {
			// One failure anywhere in the gift or papa loops stops the rest of both loops, but
			// alternatives already appended stay in the pattern.
			e.printStackTrace();
		}

        // Replace the extra '|' with a ')'
        patternString.replace(patternString.length() - 1, patternString.length(), ")");

        // Alternatives are tried left to right, so when two entries match at the same position the
        // one listed first wins even if the other is longer.
        return Pattern.compile(patternString.toString());
    }

    /**
     * Gift and papa tags match the pattern but are not keys of mSmileyCode, so a text whose first
     * match is such a tag yields null rather than "".
     */
    public String getAsset(CharSequence text){
    	
    	if(text==null||text.toString().equals("")){
    		return "";
    	}
    	
    	Matcher matcher=mPattern.matcher(text);
    	if(matcher.find()){
    		
    		return mSmileyCode.get(matcher.group());
    		
    	}else{
    		return "";
    	}
    	
        
    }
    /**
     * Adds ImageSpans to a CharSequence that replace textual emoticons such
     * as :-) with a graphical picture.
     *
     * @param text The text to add images to
     * @return A CharSequence annotated with ImageSpans
     */
    public CharSequence replace(CharSequence text) {
    	
    	// Empty input yields a plain empty String, not a Spannable.
    	if(text==null||text.toString().equals("")){
    		return "";
    	}
    	
    	SpannableStringBuilder builder = new SpannableStringBuilder(text);

        Matcher matcher = mPattern.matcher(text);
        while (matcher.find()) {
            Bitmap res = null;

            res = mSmileyToRes.get(matcher.group());
            // Not a bundled smiley: try the cached gift/papa image
            if(res == null) {
				try {
					JSONObject checkTag = null;
					// The key is the match with the prefix and every "]" removed. For example,
					// "[gift:rose]" becomes "rose", which is then looked up in the gift JSON.
					if(matcher.group().startsWith("[gift:")){
						checkTag = ChatManager.getIns().getGiftJson().getJSONObject(matcher.group().replace("[gift:","").replace("]",""));
					}else if(matcher.group().startsWith("[papa:")){
						checkTag = ChatManager.getIns().getPapaJson().getJSONObject(matcher.group().replace("[papa:","").replace("]",""));
					}
					String tagImg = null;
					if(checkTag != null){
						tagImg = checkTag.getString("tagImg");
					}
					//加载网络表情,
					try {
						// A missing file or any decode error leaves res null. The image is then
						// requested through loadImage2, so this match stays plain text now and can
						// render on a later replace call.
						res = BitmapFactory.decodeFile(ImageSourceUtils.getLocalImageFile(tagImg));
					}catch(Exception e){
						res=null;
					}
					if(res==null){
						ImageSourceUtils.loadImage2(tagImg);

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}	
			}
            

            // Matches without any image are left as ordinary text.
            if(res==null){
            	continue;
            }
            
            int w = res.getWidth();
            int h = res.getHeight();
            // Both axes are scaled to the same 20dp target, ignoring aspect ratio. For example,
            // with 20dp equal to 40px, a 40x60 bitmap gets sx=1.0 and sy≈0.667 and becomes 40x40.
            int finalW = StringJoinUtil.dp2px(20);

            Matrix matrix = new Matrix();
            float sx = ((float)finalW)/w;
            float sy = ((float)finalW)/h;
            matrix.postScale(sx, sy);

			Bitmap b = Bitmap.createBitmap(res, 0, 0, w, h, matrix, true);


            // The span covers exactly the matched characters; EXCLUSIVE_EXCLUSIVE keeps text typed
            // at either edge out of the image.
            builder.setSpan(new ImageSpan(mContext, b),
            		matcher.start(), matcher.end(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return builder;
    }


}
