/*
 * Validates tag and alias requests, turns them into protocol messages and reports failures back
 * through broadcasts scoped to the app's package. Requests enter through setAlias, setTags or
 * setAliasAndTags, which give each one a fresh request id and hand it to ServiceInterface through
 * dispatchRequest. handleRequest works on a Bundle carrying the alias, tags, id, type and action.
 * It applies a rate limit and pending and busy checks, then builds a PushMessage with one of three
 * builders chosen by the type value 0, 1 or 2. A builder that rejects its input broadcasts its own
 * error code and returns null, and dispatchMessage sends only non-null messages through
 * PushSender. The text constants come from the STRINGS table built in the static initializer, and
 * the rate-limit queue is static state shared by every call.
 */
package cn.jpush.android.dispatch;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.jiguang.api.JCoreInterface;
import cn.jpush.android.PushAppChecker;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;
import cn.jpush.android.api.TagAliasRequest;
import cn.jpush.android.log.Logger;
import cn.jpush.android.log.StringValidator;
import cn.jpush.android.service.ServiceDispatcher;
import cn.jpush.android.service.ServiceInterface;
import cn.jpush.protocol.PushMessage;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has only static members. The type code 0, 1 or 2 that runs through most methods selects the
 * combined, tag-list or single-alias path, and the same code picks the broadcast action and extras
 * in sendResultBroadcast.
 */
public final class TagAliasSender {
    /**
     * Filled once by the static initializer with 62 entries. Entry 1 is the tag for each Logger
     * call in this class. Entries 13 and 14 serve both as Bundle keys in handleRequest and as JSON
     * field names in the builders, and entry 23 is both a Bundle key and an intent extra, so
     * renumbering one changes both the input and the output format.
     */
    private static final String[] STRINGS;
    // Timestamps of the most recent requests, used for rate limiting.
    private static ConcurrentLinkedQueue<Long> requestTimes;

    /**
     * Fails fast on a null context because dispatchRequest needs it to register the request and to
     * resolve the application context. The constant passed to TagAliasRequest differs between the
     * three entry points: 2 here, 1 in setTags and 0 in setAliasAndTags.
     */
    public static void setAlias(Context context, int requestCode, String alias, int action, int identify_event) {
        if (context == null) {
            throw new IllegalArgumentException(STRINGS[2]);
        }
        TagAliasSender.dispatchRequest(context, alias, null, new TagAliasRequest(requestCode, alias, System.currentTimeMillis(), 2, identify_event));
    }
    /**
     * Forwards only the tags, with a null alias, and passes the set exactly as given;
     * filterValidStrings is not applied on this path.
     */
    public static void setTags(Context context, int requestCode, Set<String> tags, int action, int identify_event) {
        if (context == null) {
            throw new IllegalArgumentException(STRINGS[2]);
        }
        TagAliasSender.dispatchRequest(context, null, tags, new TagAliasRequest(requestCode, tags, System.currentTimeMillis(), 1, identify_event));
    }
    /**
     * Unlike the other two entry points, this one carries a callback instead of a request code,
     * and it passes both alias and tags, either of which may be null at this point.
     */
    public static void setAliasAndTags(Context context, String alias, Set<String> tags, TagAliasCallback callback, int action, int identify_event) {
        if (context == null) {
            throw new IllegalArgumentException(STRINGS[2]);
        }
        TagAliasSender.dispatchRequest(context, alias, tags, new TagAliasRequest(alias, tags, callback, System.currentTimeMillis(), 0, 0));
    }
    /**
     * Runs its steps in a fixed order: parse the type, parse the action, check the rate, check for
     * a pending request, build, check capacity, then send. Each early exit broadcasts a result
     * code together with the request id taken from the Bundle, so the caller learns why nothing
     * was sent.
     */
    public static void handleRequest(Context context, Bundle bundle) {
        String alias = bundle.getString(TagAliasSender.STRINGS[14]);
        ArrayList<String> tags = bundle.getStringArrayList(TagAliasSender.STRINGS[13]);
        // A missing id defaults to 0, and that 0 is then used in every broadcast and
        // RequestManager call below.
        long tagAliasRid = bundle.getLong(TagAliasSender.STRINGS[22], 0);
        int type = 0;
        // Type and action arrive as strings. A missing key makes parseInt see null, which throws
        // NumberFormatException, so a missing value is handled the same way as a malformed one: as
        // an INTERNAL_ERROR broadcast.
        try {
            type = Integer.parseInt(bundle.getString(TagAliasSender.STRINGS[23]));
        } catch (Throwable th) {
            Logger.warn(TagAliasSender.STRINGS[1], TagAliasSender.STRINGS[16] + th);
            // The type is not known yet, so this failure is reported on the combined-request
            // broadcast, type 0.
            TagAliasSender.sendResultBroadcast(context, 0, JPushInterface.ResultCode.INTERNAL_ERROR, tagAliasRid);
            return;
        }
        int action = 0;
        try {
            action = Integer.parseInt(bundle.getString(TagAliasSender.STRINGS[20]));
        } catch (Throwable th) {
            Logger.warn(TagAliasSender.STRINGS[1], TagAliasSender.STRINGS[24] + th);
            // Here the type has already been parsed, so the failure goes out on the broadcast
            // action that matches it.
            TagAliasSender.sendResultBroadcast(context, type, JPushInterface.ResultCode.INTERNAL_ERROR, tagAliasRid);
            return;
        }
        // The rate check runs before the pending and busy checks and records a timestamp whenever
        // it passes. A request that is then refused below as pending or busy still uses up one of
        // the ten slots in the window.
        int checkRate = TagAliasSender.checkRate(System.currentTimeMillis());
        if (checkRate != 0) {
            Logger.warn(TagAliasSender.STRINGS[1], checkRate == 1 ? TagAliasSender.STRINGS[15] : TagAliasSender.STRINGS[19]);
            TagAliasSender.sendResultBroadcast(context, type, checkRate == 1 ? JPushInterface.ResultCode.TOO_FREQUENT : JPushInterface.ResultCode.CLOCK_ERROR, tagAliasRid);
            return;
        }
        RequestManager.getInstance();
        // When RequestManager reports a pending request for this type and id, the caller gets
        // REQUEST_PENDING and nothing is built or sent.
        if (RequestManager.hasPendingRequest(context, type, tagAliasRid)) {
            TagAliasSender.sendResultBroadcast(context, type, JPushInterface.ResultCode.REQUEST_PENDING, tagAliasRid);
            return;
        }
        PushMessage message = null;
        // Any type other than 0, 1 or 2 leaves message null. It then reaches dispatchMessage,
        // which only logs it, and no result is broadcast for it.
        if (type == 0) {
            Logger.debug(TagAliasSender.STRINGS[1], TagAliasSender.STRINGS[18]);
            message = TagAliasSender.buildTagAliasRequest(context, tags, alias, tagAliasRid);
        } else if (type == 1) {
            // Passes -1 as the option, which buildListRequest turns into its default when the
            // action is 5.
            message = TagAliasSender.buildListRequest(context, tags, tagAliasRid, action, -1);
        } else if (type == 2) {
            message = TagAliasSender.buildSingleRequest(context, alias, tagAliasRid, action);
        }
        // Equivalent to message != null && (type == 1 || type == 2). Only the tag-list and
        // single-alias paths are capacity-checked and registered with RequestManager; combined
        // requests skip both steps.
        if (!(message == null || !(type == 1 || type == 2))) {
            if (!RequestManager.getInstance().canAccept(type)) {
                // The log prefix and the error code both follow the type: type 1 gives TAG_BUSY,
                // and type 2 gives ALIAS_BUSY.
                Logger.warn(TagAliasSender.STRINGS[1], new StringBuilder().append(type != 1 ? TagAliasSender.STRINGS[14] : TagAliasSender.STRINGS[17]).append(TagAliasSender.STRINGS[21]).toString());
                TagAliasSender.sendResultBroadcast(context, type, type != 1 ? JPushInterface.ResultCode.ALIAS_BUSY : JPushInterface.ResultCode.TAG_BUSY, tagAliasRid);
                return;
            }
            // Registered only after the capacity check passes, and before the message is handed to
            // dispatchMessage.
            RequestManager.getInstance().addRequest(type, action, tagAliasRid, tags, alias);
        }
        TagAliasSender.dispatchMessage(context, message);
    }
    /**
     * Returns false after broadcasting the validator's non-zero code as the error for this type
     * and id, so a builder only needs to return null when this fails.
     */
    private static boolean checkAlias(Context context, int type, String alias, long rid) {
        int result = StringValidator.validateAlias(alias);
        if (result != 0) {
            Logger.debugAlways(TagAliasSender.STRINGS[1], TagAliasSender.STRINGS[3] + alias + TagAliasSender.STRINGS[4]);
            TagAliasSender.sendResultBroadcast(context, type, result, rid);
            return false;
        }
        return true;
    }
    private static boolean checkTags(Context context, int type, Set<String> tags, long rid) {
        // Follows the same contract as checkAlias for a whole set. The validator's code is
        // broadcast unchanged, and the log line does not name the offending tags.
        int result = StringValidator.validateTags(tags);
        if (result != 0) {
            Logger.debugAlways(TagAliasSender.STRINGS[1], TagAliasSender.STRINGS[55]);
            TagAliasSender.sendResultBroadcast(context, type, result, rid);
            return false;
        }
        return true;
    }
    // Tag requests may carry up to 5000 bytes, combined alias/tag requests up to 7000.
    private static boolean checkPayloadSize(Context context, String tags, long rid, int type) {
        // A null string means no tags were supplied, and it passes. Otherwise the check measures
        // whatever string joinTags produced.
        if (tags != null) {
            tags = tags.replaceAll("", "");
            // Any non-zero type gets the tighter limit, and only type 0 gets the larger one. Size
            // is counted in bytes of the default charset, which is UTF-8 on Android. So 2000
            // characters that each take three bytes come to 6000 bytes, which is refused for type
            // 1 but accepted for type 0.
            int isTagRequest = type != 0 ? 1 : 0;
            int size = 0;
            if (!TextUtils.isEmpty(tags)) {
                size = 0 + tags.getBytes().length;
            }
            Logger.verbose(TagAliasSender.STRINGS[1], TagAliasSender.STRINGS[34] + size);
            boolean withinLimit = isTagRequest != 0 ? size <= 5000 : size <= 7000;
            if (!withinLimit) {
                TagAliasSender.sendResultBroadcast(context, type, JPushInterface.ResultCode.PAYLOAD_TOO_LONG, rid);
                Logger.warnAlways(TagAliasSender.STRINGS[1], TagAliasSender.STRINGS[32] + (type != 0 ? 5000 : 7000) + TagAliasSender.STRINGS[33]);
                return false;
            }
        }
        return true;
    }
    /**
     * Returns null for a null set and an empty string for an empty set. It also returns null when
     * every tag in a non-empty set is empty or fails isValidTag, so a caller cannot assume
     * non-null output for non-null input. Invalid tags are logged and skipped rather than failing
     * the call.
     */
    public static String joinTags(Set<String> tags) {
        int count = 0;
        if (tags == null) {
            return null;
        }
        if (tags.isEmpty()) {
            return "";
        }
        String joined = null;
        for (String tag : tags) {
            if (!TextUtils.isEmpty(tag) && StringValidator.isValidTag(tag)) {
                if (joined == null) {
                    joined = tag;
                } else {
                    joined = joined + "" + tag;
                }
                count++;
                // Only accepted tags are counted. For example, 1200 tags of which 100 are invalid
                // give 1100 valid ones, and joining stops at the 1000th. With a HashSet as input,
                // which 1000 survive depends on the set's iteration order.
                if (count >= 1000) {
                    return joined;
                }
            } else {
                Logger.errorAlways(TagAliasSender.STRINGS[1], TagAliasSender.STRINGS[5] + tag);
            }
        }
        return joined;
    }
    /**
     * Duplicate tags collapse when the list becomes a HashSet. The alias and the tags are each
     * validated only when they are present, and the joined tag string must then pass the type 0
     * size limit. Each rejection broadcasts its own code under type 0 and returns null.
     */
    private static PushMessage buildTagAliasRequest(Context context, List<String> tags, String alias, long rid) {
        Set<String> tagsSet = null;
        if (tags != null) {
            tagsSet = new HashSet<>(tags);
        }
        if (alias != null ? !checkAlias(context, 0, alias, rid) : false) {
            return null;
        }
        if (tagsSet != null ? !checkTags(context, 0, tagsSet, rid) : false) {
            return null;
        }
        String joinTags = TagAliasSender.joinTags(tagsSet);
        if (!checkPayloadSize(context, joinTags, rid, 0)) {
            return null;
        }
        // An empty tag list that passes checkTags joins to an empty string rather than null, so it
        // does not count as empty input here.
        if (joinTags == null && alias == null) {
            Logger.errorAlways(TagAliasSender.STRINGS[1], TagAliasSender.STRINGS[9]);
            TagAliasSender.sendResultBroadcast(context, 0, JPushInterface.ResultCode.EMPTY_INPUT, rid);
            return null;
        }
        Logger.debugAlways(TagAliasSender.STRINGS[1], TagAliasSender.STRINGS[8] + alias + TagAliasSender.STRINGS[11] + joinTags);
        try {
            JSONObject request = new JSONObject();
            request.put(TagAliasSender.STRINGS[7], "");
            if (alias != null) {
                request.put(TagAliasSender.STRINGS[14], alias);
            }
            // This depends on tagsSet rather than joinTags, so a supplied tag list is written even
            // when it joined to an empty string.
            if (tagsSet != null) {
                request.put(TagAliasSender.STRINGS[13], joinTags);
            }
            String json = request.toString();
            Logger.debug(TagAliasSender.STRINGS[1], TagAliasSender.STRINGS[12] + json);
            if (!TextUtils.isEmpty(json)) {
                // This builder passes 4 and 10 as the leading PushMessage arguments, while
                // buildSingleRequest passes 1 and 29 and buildListRequest passes 1 and 28.
                return new PushMessage(4, 10, rid, JCoreInterface.getAppKey(), json);
            }
            Logger.debug(TagAliasSender.STRINGS[1], TagAliasSender.STRINGS[6]);
        } catch (Throwable th) {
            Logger.warn(TagAliasSender.STRINGS[1], TagAliasSender.STRINGS[10] + th);
            TagAliasSender.sendResultBroadcast(context, 0, JPushInterface.ResultCode.INTERNAL_ERROR, rid);
        }
        return null;
    }
    /**
     * Accepts actions 2, 3 and 5. Only action 2 carries an alias; actions 3 and 5 send just the
     * base fields from buildBaseJson, so an alias passed with action 3 is not sent. Any other
     * action, and any exception, is broadcast as INTERNAL_ERROR under type 2.
     */
    protected static PushMessage buildSingleRequest(Context context, String alias, long rid, int action) {
        boolean isSetAlias = true;
        try {
            boolean supported = action == 2 || action == 3 || action == 5;
            if (supported) {
                JSONObject request = TagAliasSender.buildBaseJson(action);
                if (action != 2) {
                    isSetAlias = false;
                }
                if (isSetAlias) {
                    // The empty check comes first, so a missing alias is reported as EMPTY_INPUT
                    // rather than as whatever code validateAlias would return for it.
                    if (TextUtils.isEmpty(alias)) {
                        Logger.errorAlways(TagAliasSender.STRINGS[1], TagAliasSender.STRINGS[47]);
                        TagAliasSender.sendResultBroadcast(context, 2, JPushInterface.ResultCode.EMPTY_INPUT, rid);
                        return null;
                    } else if (!TagAliasSender.checkAlias(context, 2, alias, rid)) {
                        return null;
                    } else {
                        request.put(TagAliasSender.STRINGS[14], alias);
                    }
                }
                String json = request.toString();
                Logger.debug(TagAliasSender.STRINGS[1], TagAliasSender.STRINGS[48] + json);
                if (!TextUtils.isEmpty(json)) {
                    return new PushMessage(1, 29, rid, JCoreInterface.getAppKey(), json);
                }
                Logger.debug(TagAliasSender.STRINGS[1], TagAliasSender.STRINGS[45]);
                return null;
            }
            Logger.error(TagAliasSender.STRINGS[1], TagAliasSender.STRINGS[46]);
            TagAliasSender.sendResultBroadcast(context, 2, JPushInterface.ResultCode.INTERNAL_ERROR, rid);
            return null;
        } catch (Throwable th) {
            Logger.warn(TagAliasSender.STRINGS[1], TagAliasSender.STRINGS[44] + th);
            TagAliasSender.sendResultBroadcast(context, 2, JPushInterface.ResultCode.INTERNAL_ERROR, rid);
            return null;
        }
    }
    /**
     * Action 0 is refused outright. Actions 1, 2, 3 and 6 need a non-empty tag list that passes
     * checkTags and the tag size limit. Actions 4 and 5 send no tags, and action 5 adds an option
     * field. Any other value gets no action name from buildBaseJson and no tags. Every rejection
     * and every exception is broadcast under type 1.
     */
    protected static PushMessage buildListRequest(Context context, List<String> tags, long rid, int action, int option) {
        try {
            if (action == 0) {
                Logger.error(TagAliasSender.STRINGS[1], TagAliasSender.STRINGS[25]);
                TagAliasSender.sendResultBroadcast(context, 1, JPushInterface.ResultCode.INTERNAL_ERROR, rid);
                return null;
            }
            JSONObject request = TagAliasSender.buildBaseJson(action);
            if (action == 1 || action == 2 || action == 3 || action == 6) {
                if (tags == null ? true : tags.isEmpty()) {
                    Logger.errorAlways(TagAliasSender.STRINGS[1], TagAliasSender.STRINGS[28]);
                    TagAliasSender.sendResultBroadcast(context, 1, JPushInterface.ResultCode.EMPTY_INPUT, rid);
                    return null;
                }
                // Validation and the size check use a deduplicated set, but for actions 1 to 3 the
                // array below is filled from the original list. Duplicates in the list are
                // therefore sent as they are, even though the size check counted each tag only
                // once.
                Set<String> tagSet = new HashSet<>(tags);
                if (!TagAliasSender.checkTags(context, 1, tagSet, rid)) {
                    return null;
                }
                // For action 6 the joined string itself is sent. It can be empty, or null when no
                // tag survives joinTags, and the branch below reports that as EMPTY_INPUT.
                String joined = TagAliasSender.joinTags(tagSet);
                if (!TagAliasSender.checkPayloadSize(context, joined, rid, 1)) {
                    return null;
                }
                if (action != 6) {
                    JSONArray tagArray = new JSONArray();
                    for (String tag : tags) {
                        tagArray.put(tag);
                    }
                    request.put(TagAliasSender.STRINGS[13], tagArray);
                } else if (TextUtils.isEmpty(joined)) {
                    Logger.errorAlways(TagAliasSender.STRINGS[1], TagAliasSender.STRINGS[27]);
                    TagAliasSender.sendResultBroadcast(context, 1, JPushInterface.ResultCode.EMPTY_INPUT, rid);
                    return null;
                } else {
                    request.put(TagAliasSender.STRINGS[13], joined);
                }
            }
            if (action == 5) {
                // The -1 passed by handleRequest becomes 1 here. A caller that passes any other
                // value has it sent unchanged.
                if (option == -1) {
                    option = 1;
                }
                request.put(TagAliasSender.STRINGS[31], option);
            }
            String json = request.toString();
            Logger.debug(TagAliasSender.STRINGS[1], TagAliasSender.STRINGS[26] + json);
            if (TextUtils.isEmpty(json)) {
                Logger.debug(TagAliasSender.STRINGS[1], TagAliasSender.STRINGS[29]);
                return null;
            }
            // Every action on the list path is sent with the same leading arguments, 1 and 28.
            return new PushMessage(1, 28, rid, JCoreInterface.getAppKey(), json);
        } catch (Throwable th) {
            Logger.warn(TagAliasSender.STRINGS[1], TagAliasSender.STRINGS[30] + th);
            TagAliasSender.sendResultBroadcast(context, 1, JPushInterface.ResultCode.INTERNAL_ERROR, rid);
            return null;
        }
    }
    /**
     * Unlike joinTags, this returns a set. A null input stays null, and an empty input is returned
     * as the same instance. Otherwise a new LinkedHashSet holds the valid tags in the input's
     * iteration order. It uses the same validity test and the same 1000-tag cap, logs each
     * rejected tag and warns when the cap is hit, so a 1001st valid tag and everything after it
     * are dropped.
     */
    public static Set<String> filterValidStrings(Set<String> set) {
        if (set == null) {
            return null;
        }
        if (set.isEmpty()) {
            return set;
        }
        int count = 0;
        Set<String> valid = new LinkedHashSet<>();
        Iterator<String> it = set.iterator();
        int next;
        while (it.hasNext()) {
            String tag = it.next();
            if (TextUtils.isEmpty(tag) || !StringValidator.isValidTag(tag)) {
                Logger.errorAlways(TagAliasSender.STRINGS[1], TagAliasSender.STRINGS[60] + tag);
                // For a rejected tag, next carries the count forward unchanged, so only accepted
                // tags move toward the cap.
                next = count;
            } else {
                valid.add(tag);
                next = count + 1;
                if (next >= 1000) {
                    Logger.warnAlways(TagAliasSender.STRINGS[1], TagAliasSender.STRINGS[61]);
                    break;
                }
            }
            count = next;
        }
        return valid;
    }
    // Decodes the string table.
    static {
        // Sized to 62 because each completed string is stored exactly once. The default branch
        // stores index 0, and each state from 0 to 60 stores the next index, ending at 61.
        String[] table = new String[62];
        String encoded = "";
        // state starts at -1, so the first completed string lands in the default branch. Each
        // later state sets the next literal and the target index.
        int state = -1;
        int index = 0;
        decode:
        while (true) {
            char[] charArray = encoded.toCharArray();
            int length = charArray.length;
            int pos = 0;
            int decodeNow = length <= 1 ? 1 : 0;
            while (true) {
                if (decodeNow != 0) {
                    int next = pos;
                    while (true) {
                        // Transforms one character per pass, with a key chosen by the character's
                        // position modulo 5. The loop alternates between transforming a character
                        // and testing whether the whole array is done.
                        char c = charArray[pos];
                        int keyIndex = next % 5;
                        charArray[pos] = (char) (c ^ (keyIndex != 0 ? keyIndex != 1 ? keyIndex != 2 ? keyIndex != 3 ? 46 : 69 : 28 : 126 : 15));
                        next++;
                        if (length != 0) {
                            break;
                        }
                        pos = length;
                    }
                    pos = next;
                    decodeNow = 0;
                    continue;
                }
                if (length <= pos) {
                    // Once every character is processed, the result is interned and stored, and
                    // the switch picks the next literal and index.
                    String intern = new String(charArray).intern();
                    switch (state) {
                        case 0:
                            encoded = "";
                            state = 1;
                            table[index] = intern;
                            index = 2;
                            break;
                        case 1:
                            encoded = "";
                            state = 2;
                            table[index] = intern;
                            index = 3;
                            break;
                        case 2:
                            encoded = "";
                            state = 3;
                            table[index] = intern;
                            index = 4;
                            break;
                        case 3:
                            encoded = "";
                            state = 4;
                            table[index] = intern;
                            index = 5;
                            break;
                        case 4:
                            encoded = "";
                            state = 5;
                            table[index] = intern;
                            index = 6;
                            break;
                        case 5:
                            encoded = "";
                            state = 6;
                            table[index] = intern;
                            index = 7;
                            break;
                        case 6:
                            encoded = "";
                            state = 7;
                            table[index] = intern;
                            index = 8;
                            break;
                        case 7:
                            encoded = "";
                            state = 8;
                            table[index] = intern;
                            index = 9;
                            break;
                        case 8:
                            encoded = "";
                            state = 9;
                            table[index] = intern;
                            index = 10;
                            break;
                        case 9:
                            encoded = "";
                            state = 10;
                            table[index] = intern;
                            index = 11;
                            break;
                        case 10:
                            encoded = "";
                            state = 11;
                            table[index] = intern;
                            index = 12;
                            break;
                        case 11:
                            encoded = "";
                            state = 12;
                            table[index] = intern;
                            index = 13;
                            break;
                        case 12:
                            encoded = "";
                            state = 13;
                            table[index] = intern;
                            index = 14;
                            break;
                        case 13:
                            encoded = "";
                            state = 14;
                            table[index] = intern;
                            index = 15;
                            break;
                        case 14:
                            encoded = "";
                            state = 15;
                            table[index] = intern;
                            index = 16;
                            break;
                        case 15:
                            encoded = "";
                            state = 16;
                            table[index] = intern;
                            index = 17;
                            break;
                        case 16:
                            encoded = "";
                            state = 17;
                            table[index] = intern;
                            index = 18;
                            break;
                        case 17:
                            encoded = "";
                            state = 18;
                            table[index] = intern;
                            index = 19;
                            break;
                        case 18:
                            encoded = "";
                            state = 19;
                            table[index] = intern;
                            index = 20;
                            break;
                        case 19:
                            encoded = "";
                            state = 20;
                            table[index] = intern;
                            index = 21;
                            break;
                        case 20:
                            encoded = "";
                            state = 21;
                            table[index] = intern;
                            index = 22;
                            break;
                        case 21:
                            encoded = "";
                            state = 22;
                            table[index] = intern;
                            index = 23;
                            break;
                        case 22:
                            encoded = "";
                            state = 23;
                            table[index] = intern;
                            index = 24;
                            break;
                        case 23:
                            encoded = "";
                            state = 24;
                            table[index] = intern;
                            index = 25;
                            break;
                        case 24:
                            encoded = "";
                            state = 25;
                            table[index] = intern;
                            index = 26;
                            break;
                        case 25:
                            encoded = "";
                            state = 26;
                            table[index] = intern;
                            index = 27;
                            break;
                        case 26:
                            encoded = "";
                            state = 27;
                            table[index] = intern;
                            index = 28;
                            break;
                        case 27:
                            encoded = "";
                            state = 28;
                            table[index] = intern;
                            index = 29;
                            break;
                        case 28:
                            encoded = "";
                            state = 29;
                            table[index] = intern;
                            index = 30;
                            break;
                        case 29:
                            encoded = "";
                            state = 30;
                            table[index] = intern;
                            index = 31;
                            break;
                        case 30:
                            encoded = "";
                            state = 31;
                            table[index] = intern;
                            index = 32;
                            break;
                        case 31:
                            encoded = "";
                            state = 32;
                            table[index] = intern;
                            index = 33;
                            break;
                        case 32:
                            encoded = "";
                            state = 33;
                            table[index] = intern;
                            index = 34;
                            break;
                        case 33:
                            encoded = "";
                            state = 34;
                            table[index] = intern;
                            index = 35;
                            break;
                        case 34:
                            encoded = "";
                            state = 35;
                            table[index] = intern;
                            index = 36;
                            break;
                        case 35:
                            encoded = "";
                            state = 36;
                            table[index] = intern;
                            index = 37;
                            break;
                        case 36:
                            encoded = "";
                            state = 37;
                            table[index] = intern;
                            index = 38;
                            break;
                        case 37:
                            encoded = "";
                            state = 38;
                            table[index] = intern;
                            index = 39;
                            break;
                        case 38:
                            encoded = "";
                            state = 39;
                            table[index] = intern;
                            index = 40;
                            break;
                        case 39:
                            encoded = "";
                            state = 40;
                            table[index] = intern;
                            index = 41;
                            break;
                        case 40:
                            encoded = "";
                            state = 41;
                            table[index] = intern;
                            index = 42;
                            break;
                        case 41:
                            encoded = "";
                            state = 42;
                            table[index] = intern;
                            index = 43;
                            break;
                        case 42:
                            encoded = "";
                            state = 43;
                            table[index] = intern;
                            index = 44;
                            break;
                        case 43:
                            encoded = "";
                            state = 44;
                            table[index] = intern;
                            index = 45;
                            break;
                        case 44:
                            encoded = "";
                            state = 45;
                            table[index] = intern;
                            index = 46;
                            break;
                        case 45:
                            encoded = "";
                            state = 46;
                            table[index] = intern;
                            index = 47;
                            break;
                        case 46:
                            encoded = "";
                            state = 47;
                            table[index] = intern;
                            index = 48;
                            break;
                        case 47:
                            encoded = "";
                            state = 48;
                            table[index] = intern;
                            index = 49;
                            break;
                        case 48:
                            encoded = "";
                            state = 49;
                            table[index] = intern;
                            index = 50;
                            break;
                        case 49:
                            encoded = "";
                            state = 50;
                            table[index] = intern;
                            index = 51;
                            break;
                        case 50:
                            encoded = "";
                            state = 51;
                            table[index] = intern;
                            index = 52;
                            break;
                        case 51:
                            encoded = "";
                            state = 52;
                            table[index] = intern;
                            index = 53;
                            break;
                        case 52:
                            encoded = "";
                            state = 53;
                            table[index] = intern;
                            index = 54;
                            break;
                        case 53:
                            encoded = "";
                            state = 54;
                            table[index] = intern;
                            index = 55;
                            break;
                        case 54:
                            encoded = "";
                            state = 55;
                            table[index] = intern;
                            index = 56;
                            break;
                        case 55:
                            encoded = "";
                            state = 56;
                            table[index] = intern;
                            index = 57;
                            break;
                        case 56:
                            encoded = "";
                            state = 57;
                            table[index] = intern;
                            index = 58;
                            break;
                        case 57:
                            encoded = "";
                            state = 58;
                            table[index] = intern;
                            index = 59;
                            break;
                        case 58:
                            encoded = "";
                            state = 59;
                            table[index] = intern;
                            index = 60;
                            break;
                        case 59:
                            encoded = "";
                            state = 60;
                            table[index] = intern;
                            index = 61;
                            break;
                        case 60:
                            // The last state stores entry 61 and only then assigns STRINGS and
                            // creates requestTimes, so both fields are set together at the end of
                            // class initialisation.
                            table[index] = intern;
                            STRINGS = table;
                            requestTimes = new ConcurrentLinkedQueue<>();
                            break decode;
                        default:
                            encoded = "";
                            state = 0;
                            table[index] = intern;
                            index = 1;
                            break;
                    }
                    // Breaks only the inner loop, so the outer loop restarts on the literal just
                    // assigned.
                    break;
                }
                decodeNow = 1;
            }
        }
    }
    /**
     * Limits delivery to the app's own package by setting both the category and the target package
     * to the package name. Type 0 uses one action. Any other type uses a second action plus an
     * extra that is 1 for type 1 and 2 for every other value, so an unexpected type such as 7 is
     * reported as 2. Failures are logged and swallowed, so callers can broadcast and return
     * without handling exceptions.
     */
    protected static void sendResultBroadcast(Context context, int type, int errorCode, long rid) {
        try {
            Intent intent = new Intent();
            intent.addCategory(context.getPackageName());
            intent.setPackage(context.getPackageName());
            if (type == 0) {
                intent.setAction(TagAliasSender.STRINGS[50]);
            } else {
                intent.setAction(TagAliasSender.STRINGS[51]);
                if (type == 1) {
                    intent.putExtra(TagAliasSender.STRINGS[53], 1);
                } else {
                    intent.putExtra(TagAliasSender.STRINGS[53], 2);
                }
            }
            // Every result broadcast carries the error code and the request id as extras, whatever
            // the type.
            intent.putExtra(TagAliasSender.STRINGS[49], errorCode);
            intent.putExtra(TagAliasSender.STRINGS[54], rid);
            context.sendBroadcast(intent);
        } catch (Throwable th) {
            Logger.warnAlways(TagAliasSender.STRINGS[1], TagAliasSender.STRINGS[52] + th.getMessage());
        }
    }
    /**
     * Parses a server reply and forwards it as a broadcast built by RequestManager. A reply with
     * no code field is reported as INTERNAL_ERROR. For type 0 the request id is read from the
     * reply, giving 0 when absent, while other types keep the caller's rid. Returns the id used,
     * or -1 when the reply cannot be parsed or anything else throws.
     */
    protected static long sendCommandIntent(Context context, String response, int type, long rid) {
        Logger.debug(TagAliasSender.STRINGS[1], TagAliasSender.STRINGS[58]);
        try {
            JSONObject json = new JSONObject(response);
            int code = json.optInt(TagAliasSender.STRINGS[57], JPushInterface.ResultCode.INTERNAL_ERROR);
            long responseRid = type == 0 ? json.optLong(TagAliasSender.STRINGS[59]) : rid;
            Intent intent = new Intent();
            // Unlike sendResultBroadcast, the category comes from PushAppChecker and the type
            // itself is added as an extra. Only non-zero types also get setPackage.
            intent.addCategory(PushAppChecker.category);
            intent.putExtra(TagAliasSender.STRINGS[23], type);
            if (type == 0) {
                intent.setAction(TagAliasSender.STRINGS[50]);
            } else {
                intent.setAction(TagAliasSender.STRINGS[51]);
                intent.setPackage(context.getPackageName());
                if (type == 1) {
                    intent.putExtra(TagAliasSender.STRINGS[53], 1);
                } else {
                    intent.putExtra(TagAliasSender.STRINGS[53], 2);
                }
            }
            intent.putExtra(TagAliasSender.STRINGS[49], code);
            intent.putExtra(TagAliasSender.STRINGS[54], responseRid);
            // RequestManager may return null. Nothing is broadcast in that case, but the id is
            // still returned.
            Intent resultIntent = RequestManager.getInstance().buildResultIntent(context, responseRid, code, json, intent);
            if (resultIntent != null) {
                context.sendBroadcast(resultIntent);
            }
            return responseRid;
        } catch (Throwable th) {
            Logger.warn(TagAliasSender.STRINGS[1], TagAliasSender.STRINGS[56] + response);
            return -1L;
        }
    }
    /**
     * A null message means a builder already refused the request, and in the builder paths it has
     * already broadcast its own error, so here the null is only logged. Non-null messages go to
     * PushSender with 20000 as the second argument.
     */
    protected static void dispatchMessage(Context context, PushMessage message) {
        Logger.debugAlways(TagAliasSender.STRINGS[1], TagAliasSender.STRINGS[35] + message);
        if (message != null) {
            PushSender.getInstance(context).send(message, 20000);
        } else {
            Logger.warn(TagAliasSender.STRINGS[1], TagAliasSender.STRINGS[36]);
        }
    }

    /**
     * The request is registered under a fresh id before any check, so onRequestFailed receives
     * that same id and request when push is stopped or PushAppChecker fails. The stopped check
     * uses the caller's context, and from then on the application context is used. Only requests
     * whose requestType is 0 trigger ServiceDispatcher.prepare before the request is handed to
     * ServiceInterface with its id.
     */
    private static void dispatchRequest(Context context, String alias, Set<String> tags, TagAliasRequest tagAliasRequest) {
        long nextRid = JCoreInterface.getNextRid();
        if (tagAliasRequest != null) {
            ServiceDispatcher.getInstance().registerRequest(context, Long.valueOf(nextRid), tagAliasRequest);
        }
        Logger.info(TagAliasSender.STRINGS[1], TagAliasSender.STRINGS[0] + nextRid);
        if (ServiceInterface.isPushStopped(context)) {
            ServiceDispatcher.getInstance().onRequestFailed(context, JPushInterface.ResultCode.PUSH_STOPPED, nextRid, tagAliasRequest);
            return;
        }
        if (!(context instanceof Application)) {
            context = context.getApplicationContext();
        }
        if (!PushAppChecker.check(context)) {
            ServiceDispatcher.getInstance().onRequestFailed(context, JPushInterface.ResultCode.INTERNAL_ERROR, nextRid, tagAliasRequest);
            return;
        }
        if (tagAliasRequest.requestType == 0) {
            ServiceDispatcher.getInstance().prepare(context);
        }
        ServiceInterface.sendTagAliasRequest(context, alias, tags, nextRid, tagAliasRequest);
    }

    /**
     * Maps actions 1 to 6 onto name entries in STRINGS and writes the name under entry 38, after
     * writing the same fixed first field that the combined builder writes. For any other action
     * the name stays null, and org.json's put with a null value removes the key, so that request
     * has no action field. The JSONException is caught by each caller inside its own try block.
     */
    private static JSONObject buildBaseJson(int action) throws JSONException {
        JSONObject request = new JSONObject();
        request.put(TagAliasSender.STRINGS[7], "");
        String actionName = null;
        switch (action) {
            case 1:
                actionName = TagAliasSender.STRINGS[41];
                break;
            case 2:
                actionName = TagAliasSender.STRINGS[39];
                break;
            case 3:
                actionName = TagAliasSender.STRINGS[40];
                break;
            case 4:
                actionName = TagAliasSender.STRINGS[37];
                break;
            case 5:
                actionName = TagAliasSender.STRINGS[42];
                break;
            case 6:
                actionName = TagAliasSender.STRINGS[43];
                break;
        }
        request.put(TagAliasSender.STRINGS[38], actionName);
        return request;
    }

    // Allows at most 10 requests per 10 seconds: 0 = allowed, 1 = too frequent, 2 = clock went backwards.
    private static int checkRate(long now) {
        // Only the oldest timestamp is compared. With ten stored and the oldest at 0, a call at
        // 10000 is refused, while a call at 10001 removes the oldest, records itself and passes.
        // Refused calls record nothing, and a backwards clock also clears the whole queue, so the
        // next call starts a fresh window.
        if (TagAliasSender.requestTimes.size() >= 10) {
            long elapsed = now - TagAliasSender.requestTimes.element().longValue();
            if (elapsed < 0) {
                TagAliasSender.requestTimes.clear();
                return 2;
            } else if (elapsed <= 10000) {
                return 1;
            } else {
                // Trims to nine entries so that the offer below leaves at most ten in the queue.
                while (TagAliasSender.requestTimes.size() >= 10) {
                    TagAliasSender.requestTimes.poll();
                }
            }
        }
        TagAliasSender.requestTimes.offer(now);
        return 0;
    }
}
