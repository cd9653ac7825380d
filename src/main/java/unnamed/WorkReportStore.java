/*
 * Stores the current account's daily, weekly and monthly work reports, keyed 1, 2 and 3. Reports
 * are serialized into a preferences file named after the account id. Each report is cached in
 * memory once set, and a cache miss reads it back from the file. Logout clears the file and the
 * cache, so the next access opens the file for whichever account is current then.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.qualerix.hrm.core.beans.WorkReportBean;

import java.io.IOException;

public class WorkReportStore extends BaseAccountStore<WorkReportBean> {
    /**
     * One shared instance, which keeps the context passed to the first getInstance call.
     */
    private static WorkReportStore instance = null;
    private SharedPreferences reportPreferences;
    private Context context;
    private WorkReportBean dailyReport;
    private WorkReportBean weeklyReport;
    private WorkReportBean monthlyReport;

    public WorkReportStore(Context context) {
        super(context);
        this.context = context;
    }

    public static synchronized WorkReportStore getInstance(Context context) {
        if (instance == null) {
            instance = new WorkReportStore(context);
        }

        return instance;
    }

    /**
     * The file name is fixed at first use, so account "42" gives "WORK_REPORT_PREFERENCE42". It
     * only follows an account change after logout resets reportPreferences.
     */
    public SharedPreferences getSharedPreferences() {
        if (reportPreferences == null) {
            reportPreferences = context.getSharedPreferences("WORK_REPORT_PREFERENCE" + getCurrentAcountId(), Context.MODE_PRIVATE);
        }

        return reportPreferences;
    }

    /**
     * Any type other than 1, 2 or 3 falls back to the daily key. For example, type 5 reads and
     * writes "daily_report".
     */
    private String reportKey(int reportType) {
        String str = "";
        switch (reportType) {
            case 1:
                str = "daily_report";
                break;
            case 2:
                str = "week_report";
                break;
            case 3:
                str = "month_report";
                break;
            default:
                str = "daily_report";
                break;
        }
        return str;
    }

    /**
     * If serialization throws, the error is printed and nothing is written.
     */
    private void saveReport(WorkReportBean bean) {
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        try {
            editor.putString(reportKey(bean.getReportType()), serialize(bean)).commit();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * A read or class error is printed and null is returned, so callers see a missing report
     * either way.
     */
    private WorkReportBean loadReport(int type) {
        WorkReportBean bean = null;
        try {
            bean = deSerialization(getSharedPreferences().getString(reportKey(type), null));
        } catch (IOException | ClassNotFoundException e) {
            e.printStackTrace();
        }
        return bean;
    }

    /**
     * The in-memory copy wins. A value loaded from the file is not cached, so each miss reads the
     * file again.
     */
    public WorkReportBean getWorkReportBeanByType(int type) {
        WorkReportBean bean = null;
        switch (type) {
            case 1:
                bean = dailyReport;
                break;
            case 2:
                bean = weeklyReport;
                break;
            case 3:
                bean = monthlyReport;
                break;
            default:
                bean = dailyReport;
                break;
        }
        if (bean == null) {
            bean = loadReport(type);
        }
        return bean;
    }


    /**
     * A type outside 1 to 3 is not cached in memory but is still written to the file, under
     * "daily_report".
     */
    public void setWorkReportBean(WorkReportBean bean) {
        switch (bean.getReportType()) {
            case 1:
                dailyReport = bean;
                break;
            case 2:
                weeklyReport = bean;
                break;
            case 3:
                monthlyReport = bean;
                break;
            default:
                break;
        }
        saveReport(bean);
    }

    /**
     * The literal keys match those from reportKey. An unknown type changes nothing, including the
     * daily report.
     */
    public void clearWorkReport(int reportType) {
        switch (reportType) {
            case 1:
                dailyReport = null;
                getSharedPreferences().edit().remove("daily_report").commit();
                break;
            case 2:
                weeklyReport = null;
                getSharedPreferences().edit().remove("week_report").commit();
                break;
            case 3:
                monthlyReport = null;
                getSharedPreferences().edit().remove("month_report").commit();
                break;
            default:
                break;
        }
    }

    /**
     * Does not call super.logout, so the "current_preference" file and its stored account id stay
     * as they were. Only this account's report file and the cached reports are cleared.
     */
    @Override
    public void logout() {

        getSharedPreferences().edit().clear().commit();
        dailyReport = null;
        weeklyReport = null;
        monthlyReport = null;
        // Dropping the handle makes getSharedPreferences reopen the file for the account id that
        // is current at its next call.
        reportPreferences = null;
    }
}
