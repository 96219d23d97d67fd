/*
 * Lets the app contact support by email. `sendMail` percent-encodes the address, subject and body,
 * fills them into a string-resource template and fires an ACTION_SENDTO intent. Builder holds a
 * required address, an ordered list of categories and free-form extra text. It then either starts
 * SupportActivity or shows a RequestFragment dialog, passing the categories as an array and a
 * block that joins device details from DeviceInformation with the extra text. The add methods must
 * be called before `start` or `request`, because those read the builder's state at the moment of
 * the call.
 */
package com.belberio.android.sdk.support;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import androidx.fragment.app.FragmentActivity;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public final class Support {

    private Support() {
    }

    /**
     * Use a default app or a browser to send a SENDTO mail intent.
     *
     * @param context the application context.
     * @param email   the dedicated email to receive support/request.
     * @param subject the subject of the mail.
     * @param body    the body of the mail.
     */
    public static void sendMail(Context context, String email, String subject, String body) {
        // Each part is encoded on its own, so spaces, '&' or '?' in the subject or body cannot
        // break the query of the built URI.
        String encodedEmail = Uri.encode(email);
        String encodedSubject = Uri.encode(subject);
        String encodedBody = Uri.encode(body);

        String uriString = context.getString(R.string.support_uri, encodedEmail, encodedSubject, encodedBody);
        Uri mailToUri = Uri.parse(uriString);

        Intent sendToIntent = new Intent(Intent.ACTION_SENDTO);
        sendToIntent.setData(mailToUri);

        // A non-Activity context has no task of its own, so starting an activity from it needs
        // FLAG_ACTIVITY_NEW_TASK; an Activity context can start it in its own task.
        if (!(context instanceof Activity)) {
            sendToIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        context.startActivity(sendToIntent);
    }

    /**
     * Create a support builder.
     *
     * @param email the email when the extra information will be send.
     * @return a {@link com.belberio.android.sdk.support.Support.Builder}.
     */
    public static Builder to(String email) {
        return new Builder(email);
    }

    /**
     * Used to set global behavior of a {@link com.belberio.android.sdk.support.Support.Builder}.
     */
    public static class Builder {

        protected final String mEmail;
        protected final List<String> mCategories;
        protected final StringBuilder mExtraInformationBuilder;

        private Builder(String email) {
            // TextUtils.isEmpty also returns true for null, so both null and "" are rejected here.
            if (email == null || TextUtils.isEmpty(email)) {
                throw new IllegalArgumentException("Email can't be null or empty !");
            }
            mEmail = email;
            mCategories = new ArrayList<>();
            mExtraInformationBuilder = new StringBuilder();
        }

        /**
         * Each chunk is followed by a blank line, so adding "a" and then "b" gives "a\n\nb\n\n".
         */
        public Builder addExtraInformation(String extraInformation) {
            mExtraInformationBuilder.append(extraInformation);
            mExtraInformationBuilder.append("\n\n");
            return this;
        }

        /**
         * Categories from the string-array resource are appended after any categories already
         * added.
         */
        public Builder addDefaultCategories(Context context) {
            return addCategories(context.getResources().getStringArray(R.array.support_default_categories));
        }

        /**
         * Duplicates are kept, and categories stay in the order they were added.
         */
        public Builder addCategory(String category) {
            mCategories.add(category);
            return this;
        }

        public Builder addCategories(Collection<? extends String> categories) {
            mCategories.addAll(categories);
            return this;
        }

        public Builder addCategories(String[] categories) {
            Collections.addAll(mCategories, categories);
            return this;
        }

        public void start(Context context) {
            // The categories are copied into a new array, so adding to the builder later does not
            // change what was passed here.
            SupportActivity.start(context, mEmail, mCategories.toArray(new String[mCategories.size()]), buildExtraInformation(context));
        }

        public void request(FragmentActivity activity) {
            // Uses the default title and message resources. The device details are collected now,
            // at the time of the call.
            request(activity, activity.getString(R.string.fragment_support_request_default_title), activity.getString(R.string.fragment_request_default_message), buildExtraInformation(activity));
        }

        public void request(FragmentActivity activity, String title, String message) {
            RequestFragment.newInstance(title, message, mEmail, mCategories.toArray(new String[mCategories.size()]), buildExtraInformation(activity)).show(
                    activity.getSupportFragmentManager(), null);
        }


        /**
         * This overload passes the given text unchanged, with no device details and none of the
         * text from addExtraInformation.
         */
        public void request(FragmentActivity activity, String title, String message, String extraInformation) {
            RequestFragment.newInstance(title, message, mEmail, mCategories.toArray(new String[mCategories.size()]), extraInformation).show(
                    activity.getSupportFragmentManager(), null);
        }

        /**
         * Collect device information.
         *
         * @param context the current context.
         * @return a string with device information.
         */
        private String buildExtraInformation(Context context) {
            // The block starts with two newlines and is framed by the scissor lines. Inside come
            // the instruction text, the device report and then the addExtraInformation text. Both
            // the report and every added chunk end in a newline, so the closing marker always
            // starts on its own line.
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("\n\n");
            stringBuilder.append("----------8<----------\n");
            stringBuilder.append(context.getString(R.string.support_extra_information_instruction));
            stringBuilder.append("\n\n");
            stringBuilder.append(DeviceInformation.get(context));
            stringBuilder.append(mExtraInformationBuilder);
            stringBuilder.append("----------8<----------\n");

            return stringBuilder.toString();
        }
    }
}
