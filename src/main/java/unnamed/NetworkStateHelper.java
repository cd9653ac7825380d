/*
 * Puts a PageStateView into its normal or no-network state, first from a flag read by reflection
 * from another installed package, then on each change reported by NetworkChangeReceiver.
 * createSignedPackageContext guards that reflective load: another package's code is loaded only if
 * it carries the same signature as the current app. Every checked reflection failure is caught and
 * leaves the flag false, so in that case the view starts in the no-network state.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;

import com.my.baselibrary.base.BaseApplication;
import com.my.baselibrary.utils.receiver.NetworkChangeListener;
import com.my.baselibrary.utils.receiver.NetworkChangeReceiver;
import com.my.baselibrary.weidiget.PageStateView;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class NetworkStateHelper {

    /**
     * 网络改变监听事件
     */
    public static void initNetworkWatcher(Context context, final PageStateView finalStateView){
        // False by default, so any failure caught below leads to caseNoNet.
        boolean isNetWorkState=false;
        BaseApplication application=BaseApplication.getInstance();
        try{
            // 通过反射从宿主应用的 AijuApplication 获取当前网络状态
            if(application==null){
                // Which package is loaded depends on whether BaseApplication has an instance, but
                // both branches load the same class name and call its no-argument isNetworkState.
                Context baseContext = createSignedPackageContext(BaseApplication.getContext(), "com.qualerix.ecbao");
                ClassLoader classLoader = baseContext.getClassLoader();
                Class<?> aClass = classLoader.loadClass("com.qualerix.dianshangbao.base.AijuApplication");
                // newInstance builds a fresh object, so the flag comes from that new instance.
                Object object = aClass.newInstance();
                Method method = aClass.getMethod("isNetworkState");
                isNetWorkState = (Boolean) method.invoke(object);
            }else{
                Context baseContext = createSignedPackageContext(BaseApplication.getContext(), "com.qualerix.hrm");
                ClassLoader classLoader = baseContext.getClassLoader();
                Class<?> aClass = classLoader.loadClass("com.qualerix.dianshangbao.base.AijuApplication");
                Object object = aClass.newInstance();
                Method method = aClass.getMethod("isNetworkState");
                isNetWorkState = (Boolean) method.invoke(object);
            }

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        if(isNetWorkState){
            finalStateView.showNormal();
        }else{
            finalStateView.caseNoNet();
        }
        // Registered under the context's toString() as its key; each reported change of
        // availability repeats the showNormal or caseNoNet choice made above.
        NetworkChangeReceiver.addNetworkWatchListener(context.toString(), new NetworkChangeListener() {
            @Override
            public void networkStateChange(boolean isAvalible) {
                if(isAvalible){
                    finalStateView.showNormal();
                }else{
                    finalStateView.caseNoNet();
                }
            }

            @Override
            public void networkConnectModelChange(boolean isWifi) {

            }
        } );
    }

    /**
     * 仅当目标包与当前应用签名一致时才加载其代码
     */
    private static Context createSignedPackageContext(Context context, String packageName) throws PackageManager.NameNotFoundException {
        // The current package passes without a signature check; any other package must compare as
        // SIGNATURE_MATCH, or NameNotFoundException is thrown, which initNetworkWatcher catches
        // like a missing package.
        if (!packageName.equals(context.getPackageName())
                && context.getPackageManager().checkSignatures(context.getPackageName(), packageName) != PackageManager.SIGNATURE_MATCH) {
            throw new PackageManager.NameNotFoundException(packageName);
        }
        // CONTEXT_INCLUDE_CODE gives the returned context a class loader for the package's
        // classes, and CONTEXT_IGNORE_SECURITY allows this, which is why the signature check runs
        // first.
        return context.createPackageContext(packageName, Context.CONTEXT_INCLUDE_CODE|Context.CONTEXT_IGNORE_SECURITY);
    }
}
