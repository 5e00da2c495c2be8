/*
 * Routes push-channel callbacks from the JAction interface to the SDK's managers, senders and
 * broadcasts. Raw inputs arrive as an Object in handleMessage, which is a Bundle or an Intent, or
 * as a command number and buffer in dispatchMessage, which wraps them in a response object and
 * then hands the result on by command. Timeouts, connection events and action runs come in through
 * their own callbacks. Each callback that takes a Context first checks PushAppChecker.isValid and
 * stops if it fails. All log text, intent keys and action names are entries of one static string
 * table that is filled once when the class loads.
 */
package cn.jpush.android.dispatch;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;

import cn.jiguang.api.JAction;
import cn.jiguang.api.JResponse;
import cn.jpush.protocol.CommandResponse;
import cn.jpush.protocol.MessageResponse;
import cn.jpush.protocol.PushResponse;
import cn.jpush.android.PushAppChecker;
import cn.jpush.android.manager.ActionManager;
import cn.jpush.android.manager.ReceiptManager;
import cn.jpush.android.data.PushMessage;
import cn.jpush.android.log.Logger;
import cn.jpush.android.service.ServiceController;
import cn.jpush.android.service.ServiceHelper;
import cn.jpush.android.service.ServiceInterface;

import java.nio.ByteBuffer;

/**
 * Has no instance fields, so its only shared state is the static string table. That table is
 * complete before any method can run, because the static initializer finishes during class
 * initialization.
 */
public class MessageDispatcher implements JAction {

    /**
     * Picks a path by runtime type: a Bundle is only logged, an Intent is routed by its action,
     * and any other non-null object gets a single info log. A null message returns without any
     * log.
     */
    @Override
    public void handleMessage(Context context, long recivedTimestamp, Object message) {
        // This gate comes before the type checks, so an invalid app gets one warning whatever the
        // message is.
        if (!PushAppChecker.isValid(context)) {
            Logger.warn(strings[1], strings[40]);
            return;
        }
        if (message != null) {
            if (message instanceof Bundle) {
                ServiceController.getInstance(context);
                Bundle msgBundle = (Bundle) message;
                if (msgBundle != null) {
                    Logger.verbose(strings[38], strings[35] + msgBundle.toString());
                    msgBundle.getInt(strings[44]);
                    Logger.verbose(strings[38], strings[15] + msgBundle.toString());
                    return;
                }
                Logger.verbose(strings[38], strings[12]);
            } else if (message instanceof Intent) {
                ServiceHelper.getInstance();
                Intent intent = (Intent) message;
                if (intent != null) {
                    String action;
                    // A NullPointerException thrown while reading the action ends handling with an
                    // error log, and nothing else happens for that intent.
                    try {
                        action = intent.getAction();
                        Logger.info(strings[48], strings[31] + action);
                    } catch (NullPointerException e) {
                        Logger.error(strings[48], strings[16]);
                        return;
                    }
                    // The check is repeated with the application context. A null action skips
                    // every branch below, so such an intent is dropped without a log.
                    if (PushAppChecker.isValid(context.getApplicationContext()) &&
                            action != null) {
                        // The order of the checks decides routing. An exact match is tested first,
                        // then the prefix, so an action that matches both goes only to
                        // handleRunAction.
                        if (strings[49].equals(action)) {
                            ActionManager.getInstance().handleRunAction(context);
                        } else if (action.startsWith(strings[33])) {
                            try {
                                // While push is paused, incoming messages are logged and dropped
                                // rather than queued.
                                if (ServiceInterface.isPushPaused(context)) {
                                    Logger.warn(strings[48], strings[50]);
                                } else {
                                    // The type extra defaults to 0 when absent and is only logged
                                    // here. It does not steer parsing.
                                    int msgType = intent.getIntExtra(strings[32], 0);
                                    Logger.debug(strings[48], strings[23] + msgType);
                                    String messageID = intent.getStringExtra(strings[21]);
                                    // TextUtils.isEmpty is true for both null and "", so a missing
                                    // or blank ID stops the message before parsing.
                                    if (TextUtils.isEmpty(messageID)) {
                                        Logger.error(strings[48], strings[19]);
                                        return;
                                    }

                                    String messageSource = intent.getStringExtra(strings[39]);
                                    // Parsing takes the ID, two further string extras and the
                                    // source. A null result means the message is not processed,
                                    // and the only trace is a warning.
                                    PushMessage pushMsg = MessageFactory.parse(context, messageID,
                                            intent.getStringExtra(strings[27]), messageSource,
                                            intent.getStringExtra(strings[46]));
                                    if (null != pushMsg) {
                                        // The flag is set before process is called, so the message
                                        // reaches processing already marked as delivered through
                                        // this intent path.
                                        pushMsg.fromIntent = true;

                                        MessageFactory.process(context, pushMsg);
                                    } else {
                                        Logger.warn(strings[48], strings[13]);
                                    }
                                }

                            } catch (Exception e) {
                                // Any exception from the paused check, parsing or processing is
                                // caught here and only printed. The caller of handleMessage never
                                // sees it.
                                e.printStackTrace();
                            }
                        } else if (!action.equals(strings[37])) {
                            // An action equal to the excluded name is not handled at all. Other
                            // actions are compared case-insensitively with the network-change
                            // action name.
                            if (action.equalsIgnoreCase(strings[18])) {
                                // Without this extra there is no network state to inspect, and the
                                // warning on the else branch is the only outcome.
                                NetworkInfo networkInfo = intent.getParcelableExtra(strings[45]);
                                if (networkInfo != null) {
                                    // The checks run in a fixed order: network type first, then
                                    // the boolean extra, then the state. An MMS network that is
                                    // CONNECTED is therefore reported by the first branch, never
                                    // as connected. Every branch here only logs.
                                    Logger.debug(strings[48], strings[29] + networkInfo.toString());
                                    // MMS and SUPL networks are only logged
                                    if (ConnectivityManager.TYPE_MOBILE_MMS == networkInfo.getType() || ConnectivityManager.TYPE_MOBILE_SUPL == networkInfo.getType()) {
                                        Logger.debug(strings[48], strings[43]);
                                    } else if (intent.getBooleanExtra(strings[41], false)) {
                                        Logger.debug(strings[48], strings[20]);
                                    } else if (NetworkInfo.State.CONNECTED == networkInfo.getState()) {
                                        Logger.debug(strings[48], strings[36]);
                                    } else if (NetworkInfo.State.DISCONNECTED == networkInfo.getState()) {
                                        Logger.debug(strings[48], strings[25]);
                                    } else {
                                        // Any state other than CONNECTED or DISCONNECTED, such as
                                        // CONNECTING or SUSPENDED, is logged with its name between
                                        // two fixed strings.
                                        Logger.debug(strings[48], strings[14] + networkInfo.getState() + strings[24]);
                                    }
                                } else {
                                    Logger.warn(strings[48], strings[47]);
                                }
                            } else if (action.startsWith(strings[51])) {
                                // Actions with this prefix are handed whole to ServiceHelper, with
                                // nothing read from them first.
                                ServiceHelper.handleIntent(context, intent);
                            } else if (action.startsWith(strings[17])) {
                                // Logs one string extra before forwarding. The prefix test comes
                                // after the two branches above, so an action matching an earlier
                                // prefix never gets here.
                                Logger.notice(strings[48], strings[22] + intent.getStringExtra(strings[52]));
                                try {
                                    // Forward the extras to the app under its package permission
                                    Intent forward = new Intent(strings[30]);
                                    // Copies every extra of the incoming intent onto a new intent
                                    // that has a fixed action.
                                    forward.putExtras(intent.getExtras());
                                    // The category is the app's own package name. The required
                                    // permission is that package name followed by a fixed suffix,
                                    // so only receivers holding that permission get the broadcast.
                                    forward.addCategory(context.getPackageName());
                                    context.sendBroadcast(forward, context.getPackageName() + strings[42]);
                                } catch (Throwable e) {
                                    // Throwable is caught, so a failure while sending, for example
                                    // a security error, is logged and does not propagate.
                                    Logger.error(strings[48], strings[26] + e.getMessage());

                                }
                            }
                        }
                    }
                } else {
                    Logger.error(strings[48], strings[28]);
                }

            } else {
                // Messages of any other type are logged at info level and otherwise ignored.
                Logger.info(strings[1], strings[34]);
            }
        }
    }

    /**
     * Declares the five command numbers 3, 10, 27, 28 and 29, the same ones dispatchMessage turns
     * into response objects. Every other number returns false.
     */
    @Override
    public boolean isSupportedCMD(int cmd) {
        switch (cmd) {
            case 3:
            case 10:
            case 27:
            case 28:
            case 29:
                return true;
            default:
                return false;
        }
    }

    /**
     * Wraps the payload in a response chosen by command, filters it when push is stopped, then
     * acts on the response's own command. The returned long is -1 when the message is rejected,
     * the sender's result for commands 3, 28 and 29, and otherwise the response's rid.
     */
    @Override
    public long dispatchMessage(Context context, long rid, int command, Object content, ByteBuffer jBuffer) {
        Logger.debug(strings[1], strings[11]);
        if (!PushAppChecker.isValid(context)) {
            Logger.warn(strings[1], strings[7]);
            // -1 tells the caller that nothing was dispatched, as opposed to a real rid.
            return -1;
        } else {
            JResponse response = null;
            // Commands 10, 28 and 29 share PushResponse parsing. Command 3 uses MessageResponse
            // and command 27 uses CommandResponse.
            switch (command) {
                case 3:
                    response = new MessageResponse(content, jBuffer);
                    break;
                case 10:
                case 28:
                case 29:
                    response = new PushResponse(content, jBuffer);
                    break;
                case 27:
                    response = new CommandResponse(content, jBuffer);
                    break;
                default:
                    // An unknown command leaves response null, and the stopped-push filter below
                    // is skipped for it.
                    Logger.warn(strings[9], strings[5]);
                    break;
            }
            // While push is stopped, only a MessageResponse whose status is not 20 is rejected. A
            // status-20 message and every other response type continue. For example, command 3
            // with status 20 is still sent, while command 3 with status 5 returns -1.
            if (ServiceInterface.isPushStopped(context)) {
                Logger.debug(strings[1], strings[4]);
                if (null != response && response instanceof MessageResponse) {
                    MessageResponse resMsg = (MessageResponse) response;
                    if (resMsg.getStatus() != 20) {
                        return -1;
                    }
                }
            }
            if (null != response) {
                Logger.info(strings[1], strings[6] + response.toString());
                // The switch reads the command back from the parsed response, not from the command
                // argument.
                switch (response.getCommand()) {
                    case 3:
                        // Sending uses PushAppChecker.appContext rather than the context passed
                        // in, and returns whatever ResponseSender.send returns.
                        return ResponseSender.send(PushAppChecker.appContext, rid, response);
                    case 27:
                        // A code of 0 counts as success. Any other code is passed with the rid to
                        // onFailure.
                        if (response.code == 0) {
                            ReceiptManager.getInstance().onSuccess(context, response.getRid());
                        } else {
                            ReceiptManager.getInstance().onFailure(context, response.getRid(), response.code);
                        }
                        break;
                    case 28:
                    case 29: {
                        // Command 28 maps to type 1, command 29 to type 2
                        int type = response.getCommand() != 28 ? 2 : 1;
                        // This returns the sender's result directly, so for commands 28 and 29 the
                        // caller never gets the rid fallback at the end of the method.
                        return TagAliasSender.sendCommandIntent(context, ((PushResponse) response).getBody(), type, response.getRid());
                    }
                    case 10:
                        // Command 10 is only logged here. Its response is parsed but not acted on.
                        Logger.warn(strings[1], strings[8]);
                        break;
                    default:
                        Logger.warn(strings[1], strings[10] + response.getCommand());
                        break;
                }
            }
            // Commands 10 and 27 reach this point and return the rid carried in the response, not
            // the rid argument.
            return response.getRid();
        }
    }

    /**
     * Routes a timeout by command. Commands 10, 28 and 29 go to PushSender, command 27 goes to
     * ReceiptManager, and any other command, including 3, only gets a debug log.
     */
    @Override
    public void dispatchTimeOutMessage(Context context, long rid, long timeout, int command) {
        Logger.debug(strings[1], strings[54]);
        if (!PushAppChecker.isValid(context)) {
            Logger.warn(strings[1], strings[53]);
        } else {
            switch (command) {
                case 10:
                case 28:
                case 29:
                    // The PushSender is looked up per context, and only the timeout value is
                    // passed; the rid is not.
                    PushSender.getInstance(context).onTimeout(timeout);
                    break;
                case 27:
                    ReceiptManager.getInstance().onTimeout(context, timeout);
                    break;
                default:
                    Logger.debug(strings[1], strings[55]);
                    break;
            }
        }
    }

    /**
     * Handles two event types, 1 and 19. Any other event type is ignored without a log.
     */
    @Override
    public void onEvent(Context context, long rid, int eventType) {
        if (!PushAppChecker.isValid(context)) {
            Logger.warn(strings[1], strings[3]);
        } else {
            switch (eventType) {
                case 1:
                    // The connection event is handled before the state refresh. The refresh is
                    // given the application context rather than the caller's context.
                    ActionManager.getInstance().handleConnectionEvent(context);
                    ActionManager.getInstance().refreshState(context.getApplicationContext());
                    break;
                case 19:
                    ServiceController.getInstance(context).handleEvent();
                    break;
            }
        }
    }

    /**
     * Returns null for every service name, so callers get no binder from this action.
     */
    @Override
    public IBinder getBinderByType(String service) {
        return null;
    }

    /**
     * The extra argument is cast to Handler. A null extra passes the cast, but any non-Handler
     * object throws ClassCastException here.
     */
    @Override
    public void onActionRun(Context context, long rid, Bundle data, Object extra) {
        Logger.info(strings[1], strings[2]);
        if (!PushAppChecker.isValid(context)) {
            Logger.warn(strings[1], strings[0]);
        } else {
            ServiceController.getInstance(context).run(data, (Handler) extra);
        }
    }

    @Override
    public String getSdkVersion() {
        // The version string is the last table entry, slot 56, which is filled on the final step
        // of the static initializer.
        return strings[56];
    }

    /**
     * Fixed table of 57 strings, indexed 0 to 56. It is assigned once at class load, and every log
     * call and intent key in this class reads its entry by index.
     */
    private static final String[] strings;

    // Decodes the obfuscated string table
    static {
        // The size must match the last slot written by the step sequence below, which is 56.
        String[] table = new String[57];
        String encoded = "";
        // Step -1 selects the default case on the first completed string. That stores slot 0 and
        // moves to step 0.
        int step = -1;
        int slot = 0;
        decode:
        while (true) {
            // Each pass of the outer loop turns one encoded string into a char array and
            // transforms it in place.
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int pos = 0;
            int pending;
            // The pending flag tells the inner loop whether the character at pos is transformed
            // next. A one-character string is handled on the first pass, while longer strings
            // start at 0 and set the flag further down before each character.
            if (length <= 1) {
                pending = 1;
            } else {
                pending = 0;
            }
            while (true) {
                if (pending != 0) {
                    int counter = pos;
                    while (true) {
                        char ch = chars[pos];
                        // Picks one of five XOR constants by the character's index modulo 5, so
                        // index 7 uses the same constant as index 2.
                        int keyIndex = counter % 5;
                        chars[pos] = (char) (ch ^ (keyIndex != 0 ? keyIndex != 1 ? keyIndex != 2 ? keyIndex != 3 ? 96 : 6 : 110 : 101 : 64));
                        counter++;
                        // For any non-empty array this exits after exactly one character, so each
                        // character is transformed once.
                        if (length != 0) {
                            break;
                        }
                        pos = length;
                    }
                    // Advances pos past the transformed character. Clearing the flag then sends
                    // control back to the end-of-string check.
                    pos = counter;
                    pending = 0;
                    continue;
                }
                // Once pos reaches the length, every character has been transformed and the string
                // is complete.
                if (length <= pos) {
                    // Interning the result means equal table entries share one String instance.
                    String decoded = new String(chars).intern();
                    // Each step stores into its slot and then sets up the next one. The default
                    // case stores slot 0, and step k stores slot k+1. For example, step 0 writes
                    // slot 1 and moves to step 1 and slot 2, so after step 54 writes slot 55 the
                    // next string goes to slot 56.
                    switch (step) {
                        case 0:
                            table[slot] = decoded;
                            encoded = "";
                            step = 1;
                            slot = 2;
                            break;
                        case 1:
                            table[slot] = decoded;
                            encoded = "";
                            step = 2;
                            slot = 3;
                            break;
                        case 2:
                            table[slot] = decoded;
                            encoded = "";
                            step = 3;
                            slot = 4;
                            break;
                        case 3:
                            table[slot] = decoded;
                            encoded = "";
                            step = 4;
                            slot = 5;
                            break;
                        case 4:
                            table[slot] = decoded;
                            encoded = "";
                            step = 5;
                            slot = 6;
                            break;
                        case 5:
                            table[slot] = decoded;
                            encoded = "";
                            step = 6;
                            slot = 7;
                            break;
                        case 6:
                            table[slot] = decoded;
                            encoded = "";
                            step = 7;
                            slot = 8;
                            break;
                        case 7:
                            table[slot] = decoded;
                            encoded = "";
                            step = 8;
                            slot = 9;
                            break;
                        case 8:
                            table[slot] = decoded;
                            encoded = "";
                            step = 9;
                            slot = 10;
                            break;
                        case 9:
                            table[slot] = decoded;
                            encoded = "";
                            step = 10;
                            slot = 11;
                            break;
                        case 10:
                            table[slot] = decoded;
                            encoded = "";
                            step = 11;
                            slot = 12;
                            break;
                        case 11:
                            table[slot] = decoded;
                            encoded = "";
                            step = 12;
                            slot = 13;
                            break;
                        case 12:
                            table[slot] = decoded;
                            encoded = "";
                            step = 13;
                            slot = 14;
                            break;
                        case 13:
                            table[slot] = decoded;
                            slot = 15;
                            encoded = "";
                            step = 14;
                            break;
                        case 14:
                            table[slot] = decoded;
                            slot = 16;
                            step = 15;
                            encoded = "";
                            break;
                        case 15:
                            table[slot] = decoded;
                            slot = 17;
                            step = 16;
                            encoded = "";
                            break;
                        case 16:
                            table[slot] = decoded;
                            slot = 18;
                            step = 17;
                            encoded = "";
                            break;
                        case 17:
                            table[slot] = decoded;
                            slot = 19;
                            step = 18;
                            encoded = "";
                            break;
                        case 18:
                            table[slot] = decoded;
                            slot = 20;
                            step = 19;
                            encoded = "";
                            break;
                        case 19:
                            table[slot] = decoded;
                            slot = 21;
                            step = 20;
                            encoded = "";
                            break;
                        case 20:
                            table[slot] = decoded;
                            slot = 22;
                            step = 21;
                            encoded = "";
                            break;
                        case 21:
                            table[slot] = decoded;
                            slot = 23;
                            step = 22;
                            encoded = "";
                            break;
                        case 22:
                            table[slot] = decoded;
                            slot = 24;
                            step = 23;
                            encoded = "";
                            break;
                        case 23:
                            table[slot] = decoded;
                            slot = 25;
                            step = 24;
                            encoded = "";
                            break;
                        case 24:
                            table[slot] = decoded;
                            slot = 26;
                            step = 25;
                            encoded = "";
                            break;
                        case 25:
                            table[slot] = decoded;
                            slot = 27;
                            step = 26;
                            encoded = "";
                            break;
                        case 26:
                            table[slot] = decoded;
                            slot = 28;
                            step = 27;
                            encoded = "";
                            break;
                        case 27:
                            table[slot] = decoded;
                            slot = 29;
                            step = 28;
                            encoded = "";
                            break;
                        case 28:
                            table[slot] = decoded;
                            slot = 30;
                            step = 29;
                            encoded = "";
                            break;
                        case 29:
                            table[slot] = decoded;
                            slot = 31;
                            step = 30;
                            encoded = "";
                            break;
                        case 30:
                            table[slot] = decoded;
                            slot = 32;
                            step = 31;
                            encoded = "";
                            break;
                        case 31:
                            table[slot] = decoded;
                            slot = 33;
                            step = 32;
                            encoded = "";
                            break;
                        case 32:
                            table[slot] = decoded;
                            slot = 34;
                            step = 33;
                            encoded = "";
                            break;
                        case 33:
                            table[slot] = decoded;
                            slot = 35;
                            step = 34;
                            encoded = "";
                            break;
                        case 34:
                            table[slot] = decoded;
                            slot = 36;
                            step = 35;
                            encoded = "";
                            break;
                        case 35:
                            table[slot] = decoded;
                            slot = 37;
                            step = 36;
                            encoded = "";
                            break;
                        case 36:
                            table[slot] = decoded;
                            slot = 38;
                            step = 37;
                            encoded = "";
                            break;
                        case 37:
                            table[slot] = decoded;
                            slot = 39;
                            step = 38;
                            encoded = "";
                            break;
                        case 38:
                            table[slot] = decoded;
                            slot = 40;
                            step = 39;
                            encoded = "";
                            break;
                        case 39:
                            table[slot] = decoded;
                            slot = 41;
                            step = 40;
                            encoded = "";
                            break;
                        case 40:
                            table[slot] = decoded;
                            slot = 42;
                            step = 41;
                            encoded = "";
                            break;
                        case 41:
                            table[slot] = decoded;
                            slot = 43;
                            step = 42;
                            encoded = "";
                            break;
                        case 42:
                            table[slot] = decoded;
                            slot = 44;
                            step = 43;
                            encoded = "";
                            break;
                        case 43:
                            table[slot] = decoded;
                            slot = 45;
                            step = 44;
                            encoded = "";
                            break;
                        case 44:
                            table[slot] = decoded;
                            slot = 46;
                            step = 45;
                            encoded = "";
                            break;
                        case 45:
                            table[slot] = decoded;
                            slot = 47;
                            step = 46;
                            encoded = "";
                            break;
                        case 46:
                            table[slot] = decoded;
                            slot = 48;
                            step = 47;
                            encoded = "";
                            break;
                        case 47:
                            table[slot] = decoded;
                            slot = 49;
                            step = 48;
                            encoded = "";
                            break;
                        case 48:
                            table[slot] = decoded;
                            slot = 50;
                            step = 49;
                            encoded = "";
                            break;
                        case 49:
                            table[slot] = decoded;
                            slot = 51;
                            step = 50;
                            encoded = "";
                            break;
                        case 50:
                            table[slot] = decoded;
                            slot = 52;
                            step = 51;
                            encoded = "";
                            break;
                        case 51:
                            table[slot] = decoded;
                            slot = 53;
                            step = 52;
                            encoded = "";
                            break;
                        case 52:
                            table[slot] = decoded;
                            slot = 54;
                            step = 53;
                            encoded = "";
                            break;
                        case 53:
                            table[slot] = decoded;
                            slot = 55;
                            step = 54;
                            encoded = "";
                            break;
                        case 54:
                            table[slot] = decoded;
                            slot = 56;
                            step = 55;
                            encoded = "";
                            break;
                        // Step 55 writes slot 56, the last entry, and leaves the labeled outer
                        // loop without loading another string.
                        case 55:
                            table[slot] = decoded;
                            break decode;
                        // Only reached on the first completed string, because step starts at -1.
                        // It writes slot 0 and starts the numbered sequence at step 0.
                        default:
                            table[slot] = decoded;
                            encoded = "";
                            step = 0;
                            slot = 1;
                            break;
                    }
                    // Leaves the inner loop so that the outer loop picks up the next encoded
                    // string.
                    break;
                }
                // Marks the character at pos for transformation on the next turn of the inner
                // loop.
                pending = 1;
            }
        }
        // The final field is assigned only after every slot from 0 to 56 has been written.
        strings = table;
    }
}
