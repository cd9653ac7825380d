package unnamed;

import android.text.TextUtils;

import com.qualerix.dianshangbao.mailist.model.DepartMentVo;

import java.util.List;

/**
 * Department text of a user: the names of the departments joined with "、".
 */
public class DepartmentUtil {

    /**
     * For example ["销售部", "市场部"] gives "销售部、市场部"; null or empty gives "", and entries
     * without a name are skipped.
     */
    public static String getDepartmentName(List<DepartMentVo> departments) {
        StringBuilder builder = new StringBuilder();
        if (departments != null) {
            for (DepartMentVo department : departments) {
                if (department == null || TextUtils.isEmpty(department.getName())) {
                    continue;
                }
                if (builder.length() > 0) {
                    builder.append("、");
                }
                builder.append(department.getName());
            }
        }
        return builder.toString();
    }
}
