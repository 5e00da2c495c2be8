/* Stand-in for the push SDK (no registry serves it for Android; the push service can't be had): StringValidator */
package cn.jpush.android.log;

import cn.jpush.android.api.JPushInterface;

import java.util.Set;
import java.util.regex.Pattern;

/** Aliases and tags: letters, digits, _ ! @ # $ & * + = . | and CJK, up to 40 bytes. */
public class StringValidator {
    private static final Pattern VALID = Pattern.compile("^[\\u4E00-\\u9FA50-9a-zA-Z_!@#$&*+=.|]+$");

    public static boolean isValidTag(String s) {
        return s != null && VALID.matcher(s).matches() && s.getBytes().length <= 40;
    }

    public static int validateAlias(String alias) {
        if (alias == null) {
            return 0;
        }
        if (alias.isEmpty()) {
            return JPushInterface.ResultCode.EMPTY_INPUT;
        }
        return isValidTag(alias) ? 0 : JPushInterface.ResultCode.INTERNAL_ERROR;
    }

    public static int validateTags(Set<String> tags) {
        if (tags == null) {
            return 0;
        }
        for (String tag : tags) {
            if (!isValidTag(tag)) {
                return JPushInterface.ResultCode.INTERNAL_ERROR;
            }
        }
        return 0;
    }
}
