/*
 * Adds HTTP support to the base activity: a request manager obtained for this activity, whose
 * requests are cancelled when the activity is destroyed, and one place that turns common server
 * status codes into short toast messages.
 */
package com.qualerix.hrm.ui.activity.base;

import android.os.Bundle;
import android.widget.Toast;

import com.qualerix.hrm.R;

import unnamed.StringUtil3;
import unnamed.VolleyHttpManager;

/**
 *
 *基类Activity
 */
public abstract class ECCNetActivity extends ECClientActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * http连接对象
     * @return
     */
    public VolleyHttpManager getVolleyHttpManager() {
        // Returns the instance getInstance gives for this context, the same lookup onDestroy uses
        // for cancelAll.
        return VolleyHttpManager.getInstance(this);
    }

    @Override
    protected void onDestroy() {
        // Pending requests are cancelled before super.onDestroy, while the activity still exists.
        VolleyHttpManager.getInstance(this).cancelAll();
        super.onDestroy();
    }

    /**
     * Returns true when a toast was shown, false for any unlisted code so the caller can handle
     * it. Example: state 111 with a blank msg shows http_state_111 and returns true; state 500
     * shows nothing and returns false.
     */
    public boolean showCommonTipByRequestState(int state, String msg) {
        boolean isShowTip = true;
        switch (state) {
            case 211: {

                Toast.makeText(this,
                        getString(R.string.http_state_211_common), Toast.LENGTH_SHORT)
                        .show();
            }
            break;
            case 123: {
                Toast.makeText(this,
                        getString(R.string.http_state_123_common), Toast.LENGTH_SHORT)
                        .show();
            }
            break;
            // 221 and 103 share one message, and 100 and 101 share the generic error text.
            case 221:
            case 103: {
                Toast.makeText(this,
                        getString(R.string.http_state_103_common), Toast.LENGTH_SHORT)
                        .show();
            }
            break;
            case 100:
            case 101:
                Toast.makeText(this, getString(R.string.http_error_for_other),
                        Toast.LENGTH_SHORT).show();
                break;
            case 321: {
                // For 321, 111 and 112 a non-blank server msg is shown in place of the fixed text.
                if (StringUtil3.isNotBlank(msg))
                    Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
                else
                    Toast.makeText(this, getString(R.string.http_state_321_common),
                            Toast.LENGTH_SHORT).show();
            }
            break;
            case 111: {
                if (StringUtil3.isNotBlank(msg))
                    Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
                else
                    Toast.makeText(this, getString(R.string.http_state_111),
                            Toast.LENGTH_SHORT).show();
            }
            break;
            case 112: {
                if (StringUtil3.isNotBlank(msg))
                    Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
                else
                    Toast.makeText(this, getString(R.string.http_state_112),
                            Toast.LENGTH_SHORT).show();
            }
            break;
            default:
                isShowTip = false;
                break;
        }
        return isShowTip;
    }


}
