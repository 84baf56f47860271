/*
 * Reads the device's contacts that have at least one phone number into ContactBean objects and
 * reports through OnCallback. getAccountUtil stores the given Context in a static field that
 * getContact uses later, so it has to be called before asycGetLocalContact. Each call replaces
 * that context. onStart runs on the calling thread, then an AsyncTask queries the contacts
 * provider in the background, and the result is delivered from onPostExecute.
 */
package com.cynovia.appshell.util;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.ContactsContract;

import com.belreno.util.StringUtil;
import com.cynovia.appshell.bean.ContactBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 工具名称: 获取本地手机通讯录接口
 */
public class GetLocalContactUtil {

    /**
     * Shared by every caller and overwritten on each getAccountUtil call. The background query
     * uses whichever context was set last.
     */
    private static Context mContext;

    public static GetLocalContactUtil contactUtil = null;

    /**
     * 获取手机通讯录 单例对象
     * 
     * @param context
     * @return
     */
    public static GetLocalContactUtil getAccountUtil(Context context) {
        mContext = context;

        if (contactUtil == null) {
            contactUtil = new GetLocalContactUtil();
        }
        return contactUtil;
    }

    private GetLocalContactUtil() {
    }

    public interface OnCallback {
        public void onStart();

        public void onSuccess(List<ContactBean> contactBeans);

        public void onFailure();
    }

    /**
     * 异步获取本地通讯录联系人
     * 
     * @param onCallback
     */
    public void asycGetLocalContact(OnCallback onCallback) {
        getLocalContact(onCallback);
    }

    private void getLocalContact(final OnCallback onCallback) {
        onCallback.onStart();
        // The catch only covers exceptions raised while creating or starting the task. One thrown
        // inside doInBackground does not reach it.
        try {
            new AsyncTask<String, String, List<ContactBean>>() {
                protected List<ContactBean> doInBackground(String... params) {
                    return getContact();
                }

                protected void onPostExecute(List<ContactBean> result) {
                    super.onPostExecute(result);
                    // getContact always returns a list, possibly empty, so this null branch is not
                    // reached through it.
                    if (result == null) {
                        onCallback.onFailure();
                    } else {
                        onCallback.onSuccess(result);
                    }
                }
            }.execute();
        } catch (Exception e) {
            onCallback.onFailure();
        }
    }

    private List<ContactBean> getContact() {

        List<ContactBean> contactList = new ArrayList<ContactBean>();
        // Queries every contact with all columns and the provider's default order.
        Cursor cursor = mContext.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI, null, null, null,
                null);

        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
                String name = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                // Runs one phone query per contact, selecting by that contact's id.
                Cursor phonesNumber = mContext.getContentResolver().query(
                        ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                        ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + contactId, null, null);
                // Contacts with no phone rows produce no bean at all.
                if (phonesNumber.getCount() > 0) {
                    phonesNumber.moveToFirst();
                    ContactBean contactBean = new ContactBean();
                    contactBean.setName(name);
                    while (!phonesNumber.isAfterLast()) {
                        String strPhoneNumber = phonesNumber.getString(phonesNumber
                                .getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));

                        // Removes every "+86" occurrence, so "+86 13800000000" becomes "
                        // 13800000000" with the space kept.
                        if (strPhoneNumber.contains("+86")) {
                            strPhoneNumber = strPhoneNumber.replace("+86", "");
                        }

                        // Numbers are joined with commas in cursor order, so "111" then "222"
                        // gives "111,222".
                        if (!StringUtil.isEmpty(contactBean.getPhone())) {
                            strPhoneNumber = contactBean.getPhone() + "," + strPhoneNumber;
                        }
                        contactBean.setPhone(strPhoneNumber);
                        phonesNumber.moveToNext();
                    }
                    contactList.add(contactBean);
                }
                // Each per-contact cursor is closed before moving on, so only the outer cursor
                // stays open across the loop.
                phonesNumber.close();
                cursor.moveToNext();
            }
        }
        cursor.close();
        return contactList;
    }

}
