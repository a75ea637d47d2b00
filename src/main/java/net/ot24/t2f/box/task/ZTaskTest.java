/*
 * Runs individual server tasks by hand, using fixed literal arguments and empty callbacks.
 * testTask is the only public entry point, and it currently runs only the CDR summary request.
 * Each other helper builds one task and calls execute with an anonymous listener of that task's
 * own NetListener type. Every callback body is empty, so results, errors and cancellations are
 * dropped. The tasks still have their side effects, such as the credential and database writes
 * done by UserLoginTask.
 */
package net.ot24.t2f.box.task;

import android.content.Context;

import java.util.List;

import net.ot24.t2f.box.entity.CallTime;

import org.json.JSONObject;

public class ZTaskTest {
    /**
     * Changing which helper is called here is the only way to run a different request from this
     * class.
     */
    public static void testTask(Context context) {
        QueryCdrSummaryTask(context);
    }

    /**
     * Each listener must implement onError and onCancelled as well as the task-specific onSuccess.
     * The parameters of onSuccess differ between task types.
     */
    private static void AActiveTaskTest(Context context) {
        ActiveTask task = new ActiveTask(context, "1", "1", "1");
        task.execute(new ActiveTask.NetListener() {

            @Override public void onSuccess(String msg) {

            }

            @Override public void onError(String code, String title, String msg) {

            }

            @Override public void onCancelled() {

            }
        });
    }

    /**
     * The method has the same name as the task class. Java keeps method and type names apart, so
     * the declaration and constructor below still refer to the class.
     */
    private static void BignumBindConfirmTask(Context context) {
        BignumBindConfirmTask task = new BignumBindConfirmTask(context, false, "2CN4075512345678");
        task.execute(new BignumBindConfirmTask.NetListener() {

            @Override public void onSuccess(String msg) {
            }

            @Override public void onError(String code, String title, String msg) {
            }

            @Override public void onCancelled() {

            }
        });
    }

    private static void BignumUnBindTask(Context context) {
        BignumUnBindTask task = new BignumUnBindTask(context, false, "2CN4075512345678");
        task.execute(new BignumUnBindTask.NetListener() {

            @Override public void onSuccess(String msg) {

            }

            @Override public void onError(String code, String title, String msg) {

            }

            @Override public void onCancelled() {

            }
        });
    }

    /**
     * This listener receives the parsed JSONObject rather than a message string.
     */
    private static void BignumbindTask(Context context) {
        BignumbindTask task = new BignumbindTask(context, false, "CN", "0755");
        task.execute(new BignumbindTask.NetListener() {

            @Override public void onSuccess(JSONObject response) {

            }

            @Override public void onError(String code, String title, String msg) {

            }

            @Override public void onCancelled() {

            }
        });
    }

    /**
     * The four-argument constructor sets the country explicitly. On success, this stores the
     * account and password in LogicSetting and overwrites the local BoxUser and chart rows.
     */
    private static void LoginManuTask(Context context) {
        UserLoginTask task = new UserLoginTask(context, "CN", "00000000", "000000");
        task.execute(new UserLoginTask.NetListener() {

            @Override public void onSuccess(String msg) {

            }

            @Override public void onError(String code, String title, String msg) {

            }

            @Override public void onCancelled() {

            }
        });
    }

    /**
     * The amount and both label strings go straight to the PayAlipayDirectTask constructor, and
     * its listener receives the parsed JSONObject.
     */
    private static void PayAlipayDirectTask(Context context) {
        PayAlipayDirectTask task = new PayAlipayDirectTask(context, false, "100", "T2F_PAY",
                "T2F_PAY");
        task.execute(new PayAlipayDirectTask.NetListener() {

            @Override public void onSuccess(JSONObject response) {

            }

            @Override public void onError(String code, String title, String msg) {

            }

            @Override public void onCancelled() {

            }
        });
    }

    private static void PayCardTask(Context context) {
        PayCardTask task = new PayCardTask(context, false, "1", "1", "1");
        task.execute(new PayCardTask.NetListener() {

            @Override public void onSuccess(JSONObject response) {

            }

            @Override public void onError(String code, String title, String msg) {

            }

            @Override public void onCancelled() {

            }
        });
    }

    private static void QueryCdrTask(Context context) {

    }

    private static void UserChatTask(Context context) {
        UserChatTask task = new UserChatTask(context, false, "UserChatTask");
        task.execute(new UserChatTask.NetListener() {

            @Override public void onSuccess(JSONObject response) {

            }

            @Override public void onError(String code, String title, String msg) {

            }

            @Override public void onCancelled() {

            }
        });
    }

    private static void UserDisplayTask(Context context) {
        UserDisplayTask task = new UserDisplayTask(context, false, "number", "type", "code", "id");
        task.execute(new UserDisplayTask.NetListener() {

            @Override public void onSuccess(String msg) {

            }

            @Override public void onError(String code, String title, String msg) {

            }

            @Override public void onCancelled() {

            }
        });
    }

    private static void UserEnterPriseivrTask(Context context) {
        UserEnterPriseivrTask task = new UserEnterPriseivrTask(context, false, "welcoming",
                "active", null);
        task.execute(new PayAlipayDirectTask.NetListener() {

            @Override public void onSuccess(JSONObject response) {

            }

            @Override public void onError(String code, String title, String msg) {

            }

            @Override public void onCancelled() {

            }
        });
    }

    /**
     * This task's listener gets a plain message string on success.
     */
    private static void UserForwardTask(Context context) {
        UserForwardTask task = new UserForwardTask(context, false, "number");
        task.execute(new UserForwardTask.NetListener() {

            @Override public void onSuccess(String msg) {

            }

            @Override public void onError(String code, String title, String msg) {

            }

            @Override public void onCancelled() {

            }
        });
    }

    /**
     * UserInfoTask is built from only a context and a flag, so this helper supplies no request
     * values of its own.
     */
    private static void UserInfoTask(Context context) {
        UserInfoTask task = new UserInfoTask(context, false);
        task.execute(new UserInfoTask.NetListener() {

            @Override public void onSuccess(JSONObject response) {

            }

            @Override public void onError(String code, String title, String msg) {

            }

            @Override public void onCancelled() {

            }
        });
    }

    /**
     * VerifyTask's listener gets both the response and its "msg". A reply without "msg" throws in
     * VerifyTask.onSuccess, and this callback is never reached.
     */
    private static void VerifyTask(Context context) {
        VerifyTask task = new VerifyTask(context, false, "phone", "type", "CN");
        task.execute(new VerifyTask.NetListener() {

            @Override public void onSuccess(JSONObject response, String msg) {

            }

            @Override public void onError(String code, String title, String msg) {

            }

            @Override public void onCancelled() {

            }
        });
    }

    /**
     * The order of callbacks inside the anonymous class does not matter. This onSuccess receives a
     * list of CallTime entries.
     */
    private static void QueryCdrSummaryTask(Context context) {
        QueryCdrSummaryTask task = new QueryCdrSummaryTask(context, false);
        task.execute(new QueryCdrSummaryTask.NetListener() {

            @Override public void onError(String code, String title, String msg) {
            }

            @Override public void onSuccess(List<CallTime> response) {
            }

            @Override public void onCancelled() {

            }
        });
    }

}
