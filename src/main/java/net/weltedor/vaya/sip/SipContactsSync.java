/*
 * Keeps the vippie_numbers table, which maps address-book numbers and SIP user names to a vippie
 * number, an os and a mark, and keeps a server copy of the device address book up to date. When
 * SIP registration reaches status 200, init loads numberCache from the table and reads the last
 * uploaded contact list from a private file. A missing or unparsable file clears the table and
 * starts a full upload on a worker thread; otherwise a background change check is started against
 * the device contacts. Contacts become JSON through contactToJson and are sent by postContacts in
 * full, update, remove or verify mode. contactsCache, numberCache and the database are shared
 * between the caller's thread and the worker threads it starts.
 */
package net.weltedor.vaya.sip;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Message;

import com.jalvatra.account.AccountCredentials;
import com.jalvatra.contacts.Contact;
import com.jalvatra.contacts.PhoneNumber;
import com.jalvatra.contacts.ContactsListener;
import com.jalvatra.contacts.ContactsProvider;
import com.jalvatra.sip.SipAccount;
import com.jalvatra.sip.SipAccountListener;
import com.jalvatra.util.AppLog;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArraySet;

import net.weltedor.vaya.DatabaseProvider;
import net.weltedor.vaya.VippieApplication;
import net.weltedor.vaya.settings.SettingsStore;
import net.weltedor.vaya.util.StringUtils;
import net.weltedor.vaya.webservice.FastPostHttp;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SipContactsSync implements ContactsListener, SipAccountListener
{

    boolean checking;
    /**
     * Last contact list accepted by the server or read back from the vconlist file, in the
     * contactToJson shape. It stays null until init parses the file or fullUpdate gets a 200, and
     * every count method reads it.
     */
    JSONArray contactsCache;
    private Context context;
    /**
     * Exclusive bounds for hasValidLength, so a syncable number has 8 to 14 characters.
     */
    public static int maxNumberLength = 15;
    /**
     * Exclusive bounds for isProperNumber: values from 1000000 to 999999999999998 pass. This also
     * rejects digit strings that only look long enough, e.g. 00001234 has 8 characters but parses
     * to 1234.
     */
    public static Long maxPhoneNumber = 999999999999999L;
    public static int minNumberLength = 7;
    public static Long minPhoneNumber = 999999L;
    private SQLiteDatabase database;
    private Handler handler;
    /**
     * CopyOnWriteArraySet lets listeners be added or removed while a notification loop iterates,
     * and adding the same listener twice keeps one entry.
     */
    private final CopyOnWriteArraySet listeners;
    private static final String contactColumns[] = {
        "id", "vippie_id", "phone_number", "vippie_number", "vippie_os", "vippie_mark"
    };

    /**
     * Only builds state. The table and file are not read until init runs, and in this class that
     * happens only from onRegistrationStatusChanged.
     */
    public SipContactsSync(Context context)
    {
        numberCache = new VippieNumberCache(this);
        handler = new SyncHandler(this);
        listeners = new CopyOnWriteArraySet();
        this.context = context;
        database = DatabaseProvider.getDatabase();
    }

    public void addListener(SipEventListener listener)
    {
        listeners.add(listener);
    }

    public void removeListener(SipEventListener listener)
    {
        listeners.remove(listener);
    }

    /**
     * The loop's update clause runs after the body has fetched the next listener, so each
     * registered SipEventListener gets onVippieContactChanged exactly once per call.
     */
    public void notifyListeners(String number)
    {
        SipEventListener listener;
        for (Iterator iterator = listeners.iterator(); iterator.hasNext(); listener.onVippieContactChanged(number))
        {
            listener = (SipEventListener)iterator.next();
        }

    }

    /**
     * Same loop shape as notifyListeners, calling onSyncFinished on each listener.
     */
    public void notifyListenersDone()
    {
        SipEventListener listener;
        for (Iterator iterator = listeners.iterator(); iterator.hasNext(); listener.onSyncFinished())
        {
            listener = (SipEventListener)iterator.next();
        }

    }

    /**
     * After this call, device contact changes reach onContactsChanged, which only debounces a
     * change check through the handler.
     */
    public void registerContactsListener()
    {
        AppLog.debug((new StringBuilder()).append("Sip contacts synchronisation: ").append("open()").append(" ").append("registering contacts listener").toString());
        VippieApplication.getContactsRepository().addListener(this);
    }

    /**
     * Synchronized, so overlapping registration events run init one at a time. It only starts the
     * upload or check threads; both the verify scheduling and the done notification happen before
     * that background work finishes.
     */
    private synchronized void init()
    {
        loadNumberCache();
        String content = readContactsFile();
        // A missing file or a read failure yields the "error" sentinel. An empty file yields "",
        // which fails JSON parsing below and takes the same clear-and-full-upload path.
        if (content.equals("error"))
        {
            // Clearing the table first means the full upload rebuilds the vippie data from scratch
            // instead of merging with stale rows.
            database.delete("vippie_numbers", null, null);
            AppLog.debug("SipContactsSync: error reading contacs file, clear all vippie numebrs and do full update!");
            startServersThread();
        } else
        {
            try
            {
                // contactsCache is assigned before the check thread starts, so the count methods
                // see the file contents even while the check is still running.
                contactsCache = new JSONArray(content);
                startChangeCheck(contactsCache);
            }
            catch (JSONException jsonexception)
            {
                AppLog.error("SipContactsSync: error reading contacs file, clear all vippie numebrs and do full update!", jsonexception);
                database.delete("vippie_numbers", null, null);
                startServersThread();
            }
        }
        scheduleVerify();
        notifyListenersDone();
    }

    /**
     * isVerifyNeeded returns false, so each call takes the else branch and re-arms handler message
     * 1 to fire 60 seconds later.
     */
    public void scheduleVerify()
    {
        if (isVerifyNeeded())
        {
            AppLog.debug("SipContactsSync: verify not needed");
        } else
        {
            // Removing pending code-1 messages first keeps at most one verify queued, however
            // often this is called.
            handler.removeMessages(1);
            handler.sendEmptyMessageDelayed(1, 60000L);
            AppLog.debug("SipContactsSync: verify scheduled");
        }
    }

    private boolean isVerifyNeeded()
    {
        return false;
    }

    /**
     * Worked example: "12345678" has no * or # and 8 characters, so it passes; "1234567" has 7
     * characters and fails the strict lower bound.
     */
    public static boolean isSyncableNumber(String number)
    {
        boolean flag;
        if (hasSpecialChar(number))
        {
            flag = false;
        } else
        {
            flag = hasValidLength(number);
        }
        return flag;
    }

    /**
     * Numbers with * or # are treated as service or dial codes and never sent to the server.
     */
    public static boolean hasSpecialChar(String number)
    {
        boolean flag;
        if (number.contains("*") || number.contains("#"))
        {
            flag = true;
        } else
        {
            flag = false;
        }
        return flag;
    }

    /**
     * Both comparisons are strict, so lengths 7 and 15 are rejected while 8 through 14 pass.
     */
    public static boolean hasValidLength(String number)
    {
        boolean flag;
        if (number.length() > minNumberLength && number.length() < maxNumberLength)
        {
            flag = true;
        } else
        {
            flag = false;
        }
        return flag;
    }

    public static boolean isProperNumber(Long number)
    {
        boolean flag;
        if (number.longValue() > minPhoneNumber.longValue() && number.longValue() < maxPhoneNumber.longValue())
        {
            flag = true;
        } else
        {
            flag = false;
        }
        return flag;
    }

    /**
     * Alphanumeric addresses only lose their + signs, e.g. "+alice" becomes "alice". Other input
     * goes through NumberNormalizer with the account's dial prefix, so results depend on the
     * logged-in account.
     */
    public static String normalizeNumber(String number)
    {
        String normalized;
        if (isAlphaAddress(number))
        {
            normalized = number.replace("+", "");
        } else
        {
            normalized = NumberNormalizer.normalize(number, VippieApplication.getAccountCredentials().getDialPrefix());
        }
        return normalized;
    }

    /**
     * True when the first character is a letter, unless the string starts with "int" followed by
     * seven digits. So "alice" is alphanumeric, while "int1234567" takes the numeric path in
     * normalizeNumber.
     */
    public static boolean isAlphaAddress(String number)
    {
        return number.matches("\\A[A-Za-z].*") && !number.matches("\\Aint[0-9]{7}.*");
    }

    /**
     * Synchronized with init and startChangeCheck. It returns true only on a server status of 200,
     * and only then is the cache replaced and persisted, so a failed upload leaves the previous
     * list in place.
     */
    public synchronized boolean fullUpdate()
    {
        AppLog.info("I'm doing full update!");
        JSONArray jsonarray = loadPhoneContacts();
        if (jsonarray != null)
        {
            // The whole device list goes in one request in "full" mode. postContacts returns 0 for
            // any transport or parsing failure.
            int i = postContacts(jsonarray.toString(), "full");
            AppLog.debug((new StringBuilder()).append("Full update sent contacts ").append(jsonarray.length()).toString());
            if (i == 200)
            {
                contactsCache = jsonarray;
                // Persisting the accepted list lets the next init compare against it instead of
                // uploading everything again.
                saveContactsFile(contactsCache.toString());
                return true;
            }
            AppLog.debug((new StringBuilder()).append("Server response after full update: ").append(i).toString());
        }
        return false;
    }

    public JSONArray loadPhoneContacts()
    {
        return contactsToJson(VippieApplication.getContactsRepository().getAllContacts());
    }

    /**
     * Contacts that throw (empty name) or yield null (no usable numbers or users) are left out.
     * The result is a new array even for an empty input, so callers get [] rather than null.
     */
    public JSONArray contactsToJson(Contact contacts[])
    {
        JSONArray jsonarray = new JSONArray();
        int count = contacts.length;
        for (int j = 0; j < count; j++)
        {
            Contact contact = contacts[j];
            JSONObject jsonobject = null;
            try
            {
                jsonobject = contactToJson(contact);
            }
            catch (JSONException jsonexception)
            {
                AppLog.info((new StringBuilder()).append("SipContactSynch: error creating contact ").append(contact.getContactId()).toString());
            }
            if (jsonobject != null)
            {
                jsonarray.put(jsonobject);
            }
        }

        return jsonarray;
    }

    /**
     * Sends only the given subset in "update" mode and returns the raw status, 0 on failure, for
     * the caller to judge.
     */
    public int sendPartUpdate(JSONArray jsonarray)
    {
        int i = postContacts(jsonarray.toString(), "update");
        AppLog.debug((new StringBuilder()).append("Server response after part update: ").append(i).append("| Sip server registration status: ").append(VippieApplication.getSipManager().getState()).toString());
        return i;
    }

    /**
     * Same as sendPartUpdate but in "remove" mode.
     */
    public int sendPartRemove(JSONArray jsonarray)
    {
        int i = postContacts(jsonarray.toString(), "remove");
        AppLog.debug((new StringBuilder()).append("Server response after part delete: ").append(i).append("| Sip server registration status: ").append(VippieApplication.getSipManager().getState()).toString());
        return i;
    }

    /**
     * Posts the login, password, payload and mode as form fields l, p, cl and sm. The server's
     * reply body is read as the numeric status.
     */
    public static int postContacts(String contacts, String mode)
    {
        try
        {
            AccountCredentials accountcredentials = VippieApplication.getAccountCredentials();
            ArrayList arraylist = new ArrayList(4);
            arraylist.add(new BasicNameValuePair("l", accountcredentials.getLogin()));
            arraylist.add(new BasicNameValuePair("p", accountcredentials.getPassword()));
            arraylist.add(new BasicNameValuePair("cl", contacts));
            arraylist.add(new BasicNameValuePair("sm", mode));
            FastPostHttp fastposthttp = new FastPostHttp();
            try
            {
                // A body that is not an integer throws NumberFormatException here, which is logged
                // and ends in the 0 return below.
                return Integer.parseInt(fastposthttp.post(arraylist, "https://sync.example/contacts.ashx"));
            }
            catch (Exception exception)
            {
                AppLog.debug(exception);
            }
        }
        catch (Exception requestException)
        {
            AppLog.info((new StringBuilder()).append("SipContactsSynchronizationManager request error: ").append(requestException).toString());
        }
        // 0 is the shared failure value for network errors, bad replies and credential lookup
        // errors; callers test for 200.
        return 0;
    }

    /**
     * Builds {"id", "name", "numbers"?, "users"?}. The numbers and users keys are present only
     * when non-empty, and the method returns null when neither is, so contacts without usable
     * entries are not synced.
     */
    private JSONObject contactToJson(Contact contact)
        throws JSONException
    {
        boolean flag = false;
        String name = contact.getDisplayName();
        // Throwing here, rather than returning null, makes callers log the contact id as an error
        // before skipping it.
        if (StringUtils.isEmpty(name))
        {
            throw new JSONException("SipContactsSynch: name can't be empty");
        }
        JSONObject jsonobject = new JSONObject();
        jsonobject.put("id", contact.getContactId());
        jsonobject.put("name", name);
        JSONArray numbers = numbersToJson(contact);
        if (numbers.length() > 0)
        {
            try
            {
                jsonobject.put("numbers", numbers);
                flag = true;
            }
            catch (JSONException jsonexception)
            {
                AppLog.warn("SipContactsSyncMgr sth failed creating object from contact", jsonexception);
            }
        }
        JSONArray users = usersToJson(contact);
        if (users.length() > 0)
        {
            try
            {
                // The flag is set before the put, so a failed put still counts the contact as
                // having users.
                flag = true;
                jsonobject.put("users", users);
            }
            catch (JSONException usersException)
            {
                AppLog.warn("SipContactsSyncMgr sth failed creating object from contact", usersException);
            }
        }
        if (flag)
        {
            return jsonobject;
        } else
        {
            return null;
        }
    }

    /**
     * Collects only type-6 phone entries with a non-empty user name, each as {"name", "os",
     * "mark"}. os and mark come from the local table keyed by the raw user name, defaulting to ""
     * and 0.
     */
    private JSONArray usersToJson(Contact contact)
    {
        JSONArray jsonarray = new JSONArray();
        for (Iterator iterator = contact.getPhoneNumbers().iterator(); iterator.hasNext();)
        {
            PhoneNumber phone = (PhoneNumber)iterator.next();
            String userName = phone.getUri().getUsername();
            if (!StringUtils.isEmpty(userName)) {
                // type 6 marks a SIP user name instead of a phone number
                if (phone.getType() == 6)
                {
                    JSONObject jsonobject = new JSONObject();
                    try
                    {
                        jsonobject.put("name", userName);
                        String os = getVippieOs(userName);
                        int mark = getVippieMark(userName);
                        jsonobject.put("os", os);
                        jsonobject.put("mark", mark);
                    }
                    catch (JSONException jsonexception)
                    {
                        AppLog.warn("SipContactsSync: error creating user jsonObject from contact", jsonexception);
                    }
                    // The object is appended even if a put above failed, so a user entry may lack
                    // os or mark.
                    jsonarray.put(jsonobject);
                }
            }
        }

        return jsonarray;
    }

    /**
     * Each number goes through several filters: not null, not type 6, no * or #, normalised, 8 to
     * 14 characters, parsable as a long, and inside the numeric range. The survivors become
     * {"number", "os", "mark"}.
     */
    private JSONArray numbersToJson(Contact contact)
    {
        JSONArray jsonarray = new JSONArray();
        for (Iterator iterator = contact.getPhoneNumbers().iterator(); iterator.hasNext();)
        {
            PhoneNumber phone = (PhoneNumber)iterator.next();
            String number = phone.getUri().getUsername();
            // The special-character test runs again after normalisation inside isSyncableNumber,
            // because normalising can change the string.
            if (number != null && phone.getType() != 6 && !hasSpecialChar(number))
            {
                number = normalizeNumber(number);
                if (isSyncableNumber(number))
                {
                    JSONObject jsonobject = new JSONObject();
                    try
                    {
                        // Storing the number as a Long means isSameContact and the count methods
                        // later read it back with getString and compare its digits.
                        Long numberValue = Long.parseLong(number);
                        if (!isProperNumber(numberValue))
                        {
                            throw new Exception((new StringBuilder()).append("Number ").append(numberValue).append(" is not a proper one").toString());
                        }
                        jsonobject.put("number", numberValue);
                        // os and mark are looked up by the normalised string, matching how
                        // addPhones stores phone_number values built from a Long.
                        String os = getVippieOs(number);
                        int mark = getVippieMark(number);
                        jsonobject.put("os", os);
                        jsonobject.put("mark", mark);
                        jsonarray.put(jsonobject);
                    }
                    catch (JSONException jsonexception)
                    {
                        AppLog.warn("SipContactsSync: error creating number jsonObject from contact", jsonexception);
                    }
                    catch (NumberFormatException numberformatexception)
                    {
                        AppLog.warn("SipContactsSync: error creating number jsonObject from contact", numberformatexception);
                    }
                    catch (Exception exception)
                    {
                        // Out-of-range values land here from the explicit throw above; the number
                        // is dropped and the rest of the contact is still processed.
                        AppLog.warn("SipContactsSync: error creating number jsonObject from contact", exception);
                    }
                }
            }
        }

        return jsonarray;
    }

    /**
     * Runs ContactsSyncTask on a new plain thread each call; nothing here stops two from running
     * at once.
     */
    public void startSyncThread()
    {
        ContactsSyncTask task = new ContactsSyncTask(this);
        (new Thread(task)).start();
    }

    /**
     * Stores the current time as a locale-formatted string under last_contacts_verify, so its text
     * format follows the device locale.
     */
    final void saveLastVerifyTime()
    {
        SettingsStore appsettings2 = VippieApplication.getAccountCredentials().getSettings();
        Calendar calendar = Calendar.getInstance();
        Date date = calendar.getTime();
        appsettings2.getEntry("last_contacts_verify").setValue(date.toLocaleString());
        appsettings2.save();
    }

    /**
     * Sends five counts as strings under acc, anc, vcc, vnc and vuc, in that argument order, in
     * "verify" mode. It returns the server status, or 0 if building the JSON fails.
     */
    final int sendVerify(int allContacts, int allNumbers, int vippieContacts, int vippieNumbers, int vippieUsers)
    {
        JSONObject jsonobject = new JSONObject();
        int response;
        try
        {
            jsonobject.put("acc", String.valueOf(allContacts));
            jsonobject.put("anc", String.valueOf(allNumbers));
            jsonobject.put("vcc", String.valueOf(vippieContacts));
            jsonobject.put("vnc", String.valueOf(vippieNumbers));
            jsonobject.put("vuc", String.valueOf(vippieUsers));
            response = postContacts(jsonobject.toString(), "verify");
            AppLog.debug((new StringBuilder()).append("SipContactsSync after verify response: ").append(response).toString());
        }
        catch (JSONException jsonexception)
        {
            AppLog.warn("SipContactsSync: problem posting verify contacts", jsonexception);
            response = 0;
        }
        return response;
    }

    /**
     * Sums the sizes of every numbers array in contactsCache. An exception, including a null
     * cache, stops the count early and returns what was summed so far.
     */
    final int countNumbers()
    {
        int count = 0;
        int k = 0;
        try
        {
            for (; k < contactsCache.length(); k++)
            {
                JSONObject jsonobject = contactsCache.getJSONObject(k);
                if (jsonobject.has("numbers"))
                {
                    count += jsonobject.getJSONArray("numbers").length();
                }
            }
        }
        catch (Exception exception)
        {
            AppLog.warn("SipContactsSyncManager: problem calculating anc", exception);
        }
        return count;
    }

    /**
     * Counts each cached contact at most once when any of its numbers or user names has a row in
     * vippie_numbers.
     */
    final int countVippieContacts()
    {
        int count = 0;
        int k = 0;
        try
        {
            for (; k < contactsCache.length(); k++)
            {
                JSONObject jsonobject = contactsCache.getJSONObject(k);
                // The else-if means a contact with both a matching number and a matching user adds
                // 1, not 2.
                if (hasVippieNumber(jsonobject))
                {
                    count++;
                } else if (hasVippieUser(jsonobject))
                {
                    count++;
                }
            }
        }
        catch (Exception exception)
        {
            AppLog.warn("SipContactsSyncManager: problem calculating vcc", exception);
        }
        return count;
    }

    /**
     * Stops at the first number that has a table row. Each check is a separate database query.
     */
    private boolean hasVippieNumber(JSONObject jsonobject)
        throws JSONException
    {
        boolean flag = false;
        if (jsonobject.has("numbers"))
        {
            JSONArray jsonarray = jsonobject.getJSONArray("numbers");
            int i = 0;
            do
            {
                if (i >= jsonarray.length())
                {
                    break;
                }
                if (isVippieNumber(jsonarray.getJSONObject(i).getString("number")))
                {
                    flag = true;
                    break;
                }
                i++;
            } while (true);
        }
        return flag;
    }

    /**
     * User names are looked up in the phone_number column, because addUsers stores the user name
     * there.
     */
    private boolean hasVippieUser(JSONObject jsonobject)
        throws JSONException
    {
        boolean flag = false;
        if (jsonobject.has("users"))
        {
            JSONArray jsonarray = jsonobject.getJSONArray("users");
            int i = 0;
            do
            {
                if (i >= jsonarray.length())
                {
                    break;
                }
                if (isVippieNumber(jsonarray.getJSONObject(i).getString("name")))
                {
                    flag = true;
                    break;
                }
                i++;
            } while (true);
        }
        return flag;
    }

    /**
     * Unlike countVippieContacts, this counts every matching number, so a contact with two
     * registered numbers adds 2.
     */
    final int countVippieNumbers()
    {
        int k = 0;
        int count = 0;
        try
        {
            for (; k < contactsCache.length(); k++)
            {
                JSONObject jsonobject = contactsCache.getJSONObject(k);
                if (jsonobject.has("numbers"))
                {
                    JSONArray jsonarray = jsonobject.getJSONArray("numbers");
                    for (int l = 0; l < jsonarray.length(); l++)
                    {
                        if (isVippieNumber(jsonarray.getJSONObject(l).getString("number")))
                        {
                            count++;
                        }
                    }
                }
            }
        }
        catch (Exception exception)
        {
            AppLog.warn("SipContactsSyncManager: problem calculating vcc", exception);
        }
        return count;
    }

    /**
     * Counts every cached user name that has a table row; stops early on an exception, like the
     * other counters.
     */
    final int countVippieUsers()
    {
        int k = 0;
        int count = 0;
        try
        {
            for (; k < contactsCache.length(); k++)
            {
                JSONObject jsonobject = contactsCache.getJSONObject(k);
                if (jsonobject.has("users"))
                {
                    JSONArray jsonarray = jsonobject.getJSONArray("users");
                    for (int l = 0; l < jsonarray.length(); l++)
                    {
                        if (isVippieNumber(jsonarray.getJSONObject(l).getString("name")))
                        {
                            count++;
                        }
                    }
                }
            }
        }
        catch (Exception exception)
        {
            AppLog.warn("SipContactsSyncManager: problem calculating vuc", exception);
        }
        return count;
    }

    /**
     * Debounce: each call drops any pending code-0 message and posts a new one 3 seconds out. So
     * three contact changes 1 second apart lead to a single message, 3 seconds after the last
     * change.
     */
    public void scheduleDelayedCheck()
    {
        Message message = handler.obtainMessage(0);
        AppLog.debug((new StringBuilder()).append("SipContactsSync: ").append("Removing all pending checks and asigning new one with delay of 3000").toString());
        handler.removeMessages(0);
        handler.sendMessageDelayed(message, 3000L);
    }

    /**
     * Does nothing until contactsCache exists, so a check can't run before init or a full update
     * has produced a baseline.
     */
    public void checkChanges()
    {
        if (contactsCache != null)
        {
            startChangeCheck(contactsCache);
        }
    }

    /**
     * The lock only covers starting the thread; ChangeCheckTask runs unsynchronised against the
     * array passed in. The result is always true.
     */
    private synchronized boolean startChangeCheck(JSONArray jsonarray)
    {
        AppLog.debug((new StringBuilder()).append("SipContactsSync ").append("doing check for changes ").toString());
        ChangeCheckTask task = new ChangeCheckTask(this, jsonarray);
        (new Thread(task)).start();
        return true;
    }

    /**
     * Appends to changed every device contact that is absent from cached or differs by
     * isSameContact. Cached contacts no longer on the device are not detected here;
     * collectMissingIds covers those.
     */
    final void collectChangedContacts(JSONArray cached, JSONArray changed, Contact contacts[])
    {
        int count = contacts.length;
        for (int j = 0; j < count; j++)
        {
            Contact contact = contacts[j];
            // findContactById is a linear scan, so this loop costs about contacts × cached
            // comparisons.
            JSONObject cachedContact = findContactById(contact.getContactId(), cached);
            JSONObject currentContact = null;
            try
            {
                currentContact = contactToJson(contact);
            }
            catch (JSONException jsonexception)
            {
                AppLog.warn((new StringBuilder()).append("SipContacySynch: error creating contact ").append(contact.getContactId()).toString(), jsonexception);
            }
            if (currentContact != null)
            {
                if (cachedContact == null)
                {
                    changed.put(currentContact);
                } else
                {
                    try
                    {
                        if (!isSameContact(currentContact, cachedContact))
                        {
                            changed.put(currentContact);
                        }
                    }
                    catch (JSONException compareException)
                    {
                        compareException.printStackTrace();
                    }
                }
            }
        }

    }

    /**
     * Two contacts match when their names are equal and their numbers and user names, collected
     * into one list each, hold the same values. Order does not matter, and os and mark are
     * ignored.
     */
    private boolean isSameContact(JSONObject jsonobject, JSONObject other)
        throws JSONException
    {
        boolean flag = false;
        ArrayList entries = new ArrayList();
        ArrayList otherEntries = new ArrayList();
        if (jsonobject.getString("name").equals(other.getString("name")))
        {
            collectNumbers(jsonobject, entries);
            collectNumbers(other, otherEntries);
            collectUserNames(jsonobject, entries);
            collectUserNames(other, otherEntries);
            // The size check runs first because removeAll alone would accept a list that is a
            // subset of the other.
            if (entries.size() == otherEntries.size())
            {
                // removeAll drops every occurrence, so values are compared as a set once sizes
                // agree: [a, a, b] and [a, b, b] count as the same.
                entries.removeAll(otherEntries);
                if (entries.size() <= 0)
                {
                    flag = true;
                }
            }
        }
        return flag;
    }

    /**
     * Adds each user's name to the same list as the numbers, so a number and a user name with
     * equal text are not told apart.
     */
    private void collectUserNames(JSONObject jsonobject, ArrayList arraylist)
        throws JSONException
    {
        if (jsonobject.has("users"))
        {
            JSONArray jsonarray = jsonobject.getJSONArray("users");
            for (int i = 0; i < jsonarray.length(); i++)
            {
                JSONObject user = jsonarray.getJSONObject(i);
                arraylist.add(user.getString("name"));
            }

        }
    }

    /**
     * getString converts the stored Long to its decimal text, so numbers from the device and from
     * the file compare as equal strings.
     */
    private void collectNumbers(JSONObject jsonobject, ArrayList arraylist)
        throws JSONException
    {
        if (jsonobject.has("numbers"))
        {
            JSONArray jsonarray = jsonobject.getJSONArray("numbers");
            for (int i = 0; i < jsonarray.length(); i++)
            {
                JSONObject number = jsonarray.getJSONObject(i);
                arraylist.add(number.getString("number"));
            }

        }
    }

    /**
     * Adds the id of each cached contact that the provider no longer returns. A JSON error on one
     * entry is printed and skipped, and the loop goes on.
     */
    final void collectMissingIds(JSONArray jsonarray, ContactsProvider contactsManager, JSONArray missingIds)
    {
        for (int i = 0; i < jsonarray.length(); i++)
        {
            try
            {
                if (contactsManager.getContactById(jsonarray.getJSONObject(i).getLong("id"), true) == null)
                {
                    missingIds.put(jsonarray.getJSONObject(i).getLong("id"));
                }
            }
            catch (JSONException jsonexception)
            {
                jsonexception.printStackTrace();
            }
        }

    }

    /**
     * Treats each array element as a vippie_id and deletes its table rows; a bad element is
     * printed and skipped.
     */
    final void removeContacts(JSONArray jsonarray)
    {
        for (int i = 0; i < jsonarray.length(); i++)
        {
            try
            {
                Long vippieId = Long.valueOf(jsonarray.getLong(i));
                if (vippieId != null)
                {
                    int j = deleteByVippieId(vippieId);
                    AppLog.debug((new StringBuilder()).append("SipContactsSync: removed ").append(j).append(" rows").toString());
                }
            }
            catch (Exception exception)
            {
                exception.printStackTrace();
            }
        }

        // deleteByVippieId does not touch numberCache, so the cache is rebuilt from the table
        // after all deletions.
        loadNumberCache();
    }

    /**
     * Returns the first cached object with a matching id, or null. Entries that fail to parse are
     * skipped, not treated as matches.
     */
    private JSONObject findContactById(long id, JSONArray jsonarray)
    {
        for (int i = 0; i < jsonarray.length(); i++)
        {
            try
            {
                if (jsonarray.getJSONObject(i).getLong("id") == id)
                {
                    return jsonarray.getJSONObject(i);
                }
            }
            catch (JSONException jsonexception)
            {
                jsonexception.printStackTrace();
            }
        }

        return null;
    }

    /**
     * Writes the text in the platform default charset, which readContactsFile also uses when
     * decoding. It returns false on any open or write failure.
     */
    final Boolean saveContactsFile(String content)
    {
        try
        {
            // Each save replaces the whole file.
            FileOutputStream fileoutputstream = context.openFileOutput("vconlist", Context.MODE_PRIVATE);
            try
            {
                fileoutputstream.write(content.getBytes());
            }
            finally
            {
                fileoutputstream.close();
            }
        }
        catch (FileNotFoundException filenotfoundexception)
        {
            filenotfoundexception.printStackTrace();
            return Boolean.valueOf(false);
        }
        catch (IOException ioexception)
        {
            ioexception.printStackTrace();
            return Boolean.valueOf(false);
        }
        return Boolean.valueOf(true);
    }

    /**
     * Returns the file text, or the "error" sentinel when the file is missing or unreadable. init
     * depends on that sentinel to pick a full update.
     */
    private String readContactsFile()
    {
        String result;
        try
        {
            FileInputStream fileinputstream = context.openFileInput("vconlist");
            InputStreamReader inputstreamreader = new InputStreamReader(fileinputstream);
            try
            {
                // Sizes the buffer from available(), which for a local app file reports its remaining
                // length in bytes (never fewer than its chars), and reads until the end.
                char buffer[] = new char[fileinputstream.available()];
                int length = 0;
                // Stops when the buffer is full or read returns end of stream, so a short read
                // leaves only the chars actually read.
                for (int n; length < buffer.length && (n = inputstreamreader.read(buffer, length, buffer.length - length)) > 0; length += n);
                String content = new String(buffer, 0, length);
                result = content;
            }
            finally
            {
                inputstreamreader.close();
                fileinputstream.close();
            }
        }
        catch (FileNotFoundException filenotfoundexception)
        {
            filenotfoundexception.printStackTrace();
            result = "error";
        }
        catch (IOException ioexception)
        {
            ioexception.printStackTrace();
            result = "error";
        }
        return result;
    }

    /**
     * Expects either a "phones" array or a "users" array. If both keys are present only phones are
     * handled; a parse failure on any entry abandons the remaining ones.
     */
    public void onContactAdded(String message)
    {
        JSONObject jsonobject;
        try
        {
            jsonobject = new JSONObject(message);
            if (jsonobject.has("phones"))
            {
                addPhones(jsonobject);
            } else
            if (jsonobject.has("users"))
            {
                addUsers(jsonobject);
            }
        }
        catch (JSONException jsonexception)
        {
            AppLog.error("SipContactsSynchronization: error in adding new vippie contact", jsonexception);
        }
    }

    /**
     * Each entry needs id, n (phone number), l (vippie number) and os. The row is stored before
     * listeners hear about it, so a listener's query already sees the new number.
     */
    private void addPhones(JSONObject jsonobject)
        throws JSONException
    {
        JSONArray jsonarray = jsonobject.getJSONArray("phones");
        for (int i = 0; i < jsonarray.length(); i++)
        {
            JSONObject phone = jsonarray.getJSONObject(i);
            int vippieId = phone.getInt("id");
            Long number = Long.valueOf(phone.getLong("n"));
            Long vippieNumber = Long.valueOf(phone.getLong("l"));
            addNumber(vippieId, number, vippieNumber, phone.getString("os"));
            notifyListeners(String.valueOf(vippieNumber));
        }

    }

    /**
     * Each entry needs id, u (user name), l and os. The user name becomes the phone_number key,
     * which is why user lookups elsewhere query that column.
     */
    private void addUsers(JSONObject jsonobject)
        throws JSONException
    {
        JSONArray jsonarray = jsonobject.getJSONArray("users");
        for (int i = 0; i < jsonarray.length(); i++)
        {
            JSONObject user = jsonarray.getJSONObject(i);
            int vippieId = user.getInt("id");
            String userName = user.getString("u");
            // Going through Long first gives the plain decimal form, e.g. 0049 in the JSON would
            // be stored as "49".
            String vippieNumber = String.valueOf(Long.valueOf(user.getLong("l")));
            String os = user.getString("os");
            upsertNumber(vippieId, userName, vippieNumber, os);
            notifyListeners(vippieNumber);
        }

    }

    private void addNumber(int vippieId, Long number, Long vippieNumber, String os)
    {
        upsertNumber(vippieId, String.valueOf(number), String.valueOf(vippieNumber), os);
    }

    /**
     * Rows are keyed by phone_number: an existing row is overwritten, otherwise a new one is
     * inserted. The mark is always stored as 1.
     */
    private void upsertNumber(int vippieId, String number, String vippieNumber, String os)
    {
        if (isVippieNumber(number))
        {
            updateNumber(number, vippieNumber, 1, vippieId, os);
        } else
        {
            insertNumber(number, vippieNumber, 1, vippieId, os);
        }
    }

    /**
     * Removes rows by the n value of each entry in "phones"; users are not handled here. Listeners
     * are notified once, with "", and only if every entry parsed.
     */
    public void onContactDeleted(String message)
    {
        try
        {
            JSONArray jsonarray = (new JSONObject(message)).getJSONArray("phones");
            for (int i = 0; i < jsonarray.length(); i++)
            {
                jsonarray.getJSONObject(i).getInt("id");
                Long number = Long.valueOf(jsonarray.getJSONObject(i).getLong("n"));
                deleteNumber(String.valueOf(number));
            }

            notifyListeners("");
        }
        catch (JSONException jsonexception)
        {
            AppLog.debug("SipContactsSynchronization: error in deleting vippie contact");
            jsonexception.printStackTrace();
        }
    }

    /**
     * Called for every device contact change; the actual comparison happens later, after the
     * debounce delay.
     */
    @Override
    public void onContactsChanged()
    {
        scheduleDelayedCheck();
    }

    /**
     * Rebuilds numberCache from the distinct phone_number values. It runs a full table query, so
     * callers use it after bulk changes rather than per row.
     */
    public void loadNumberCache()
    {
        Cursor cursor = database.query(true, "vippie_numbers", new String[] {
    "phone_number"
}, null, null, null, null, null, null);
        numberCache.clear();
        while (cursor.moveToNext())
        {
            numberCache.add(cursor.getString(0));
        }

        cursor.close();
    }

    /**
     * Reverse lookup from vippie number to phone number, giving "" when no row matches.
     */
    public String getPhoneNumberForVippie(String vippieNumber)
    {
        Cursor cursor = database.query(true, "vippie_numbers", new String[] {
    "phone_number"
}, "vippie_number LIKE ?", new String[] {
    vippieNumber
}, null, null, null, null);
        String phoneNumber = cursor.moveToFirst() ? cursor.getString(0) : "";
        cursor.close();
        return phoneNumber;
    }

    /**
     * LIKE without wildcards acts as equality here, except that SQLite compares ASCII letters
     * case-insensitively, which matters for user names.
     */
    public boolean isVippieNumber(String number)
    {
        Cursor cursor = database.query(true, "vippie_numbers", new String[] {
    "vippie_number"
}, "phone_number LIKE ?", new String[] {
    number
}, null, null, null, null);
        if (cursor.moveToFirst())
        {
            cursor.close();
            return true;
        } else
        {
            cursor.close();
            return false;
        }
    }

    /**
     * Returns the first matching vippie_number, or "" (with an error log) when none exists.
     * findVippieNumbers treats "" as no match.
     */
    public String getVippieNumber(String number)
    {
        Cursor cursor = database.query(true, "vippie_numbers", new String[] {
    "vippie_number", "phone_number"
}, "phone_number LIKE ?", new String[] {
    number
}, null, null, null, null);
        String vippieNumber;
        if (cursor.moveToFirst())
        {
            vippieNumber = cursor.getString(0);
            cursor.close();
            return vippieNumber;
        } else
        {
            cursor.close();
            AppLog.error("Vippie number for number not found");
            return "";
        }
    }

    /**
     * Returns 0 when the number has no row, and contactToJson sends that default to the server.
     */
    public int getVippieMark(String number)
    {
        Cursor cursor = database.query(true, "vippie_numbers", new String[] {
    "vippie_mark"
}, "phone_number LIKE ?", new String[] {
    number
}, null, null, null, null);
        if (cursor.moveToFirst())
        {
            int i = cursor.getInt(0);
            cursor.close();
            return i;
        } else
        {
            cursor.close();
            return 0;
        }
    }

    /**
     * Returns "" when the number has no row.
     */
    public String getVippieOs(String number)
    {
        Cursor cursor = database.query(true, "vippie_numbers", new String[] {
    "vippie_os"
}, "phone_number LIKE ?", new String[] {
    number
}, null, null, null, null);
        String os;
        if (cursor.moveToFirst())
        {
            os = cursor.getString(0);
            cursor.close();
            return os;
        } else
        {
            cursor.close();
            return "";
        }
    }

    /**
     * True only when the stored os is exactly "bb"; a missing row gives "" and therefore false.
     */
    public boolean isBbUser(String number)
    {
        Cursor cursor = database.query(true, "vippie_numbers", new String[] {
    "vippie_os"
}, "phone_number LIKE ?", new String[] {
    number
}, null, null, null, null);
        number = cursor.moveToFirst() ? cursor.getString(0) : "";
        cursor.close();
        return "bb".equals(number);
    }

    /**
     * Keeps numberCache in step with the new row so that later cache checks find the number
     * without reloading the table.
     */
    private void insertNumber(String number, String vippieNumber, int mark, int vippieId, String os)
    {
        ContentValues contentvalues = new ContentValues();
        contentvalues.put("phone_number", number);
        contentvalues.put("vippie_number", vippieNumber);
        contentvalues.put("vippie_mark", Integer.valueOf(mark));
        contentvalues.put("vippie_id", Integer.valueOf(vippieId));
        contentvalues.put("vippie_os", os);
        database.insert("vippie_numbers", null, contentvalues);
        numberCache.add(number);
    }

    /**
     * Matches with = rather than LIKE, so this update is case-sensitive while isVippieNumber,
     * which picked the branch, is not.
     */
    private void updateNumber(String number, String vippieNumber, int mark, int vippieId, String os)
    {
        ContentValues contentvalues = new ContentValues();
        contentvalues.put("phone_number", number);
        contentvalues.put("vippie_number", vippieNumber);
        contentvalues.put("vippie_mark", Integer.valueOf(mark));
        contentvalues.put("vippie_id", Integer.valueOf(vippieId));
        contentvalues.put("vippie_os", os);
        database.update("vippie_numbers", contentvalues, "phone_number = ?", new String[] {
            number
        });
    }

    /**
     * Drops the number from numberCache before deleting its rows, keeping the cache from reporting
     * a number the table no longer holds.
     */
    public int deleteNumber(String number)
    {
        numberCache.remove(number);
        String args[] = new String[] {
            number
        };
        return database.delete("vippie_numbers", "phone_number LIKE ? ", args);
    }

    /**
     * The id is passed as a string into LIKE; with digits only this matches the same ids as
     * equality.
     */
    public int deleteByVippieId(Long vippieId)
    {
        String args[] = new String[1];
        args[0] = String.valueOf(vippieId);
        return database.delete("vippie_numbers", "vippie_id LIKE ? ", args);
    }

    /**
     * Checks numberCache first and queries the database only for a hit, returning the vippie
     * number for the first phone in list order, or null.
     */
    public String findFirstVippieNumber(List list)
    {
        Iterator iterator = list.iterator();
        do
        {
            if (!iterator.hasNext())
            {
                break;
            }
            String number = normalizeNumber(((PhoneNumber)iterator.next()).getUri().getUsername());
            if (numberCache.contains(number))
            {
                return getVippieNumber(number);
            }
        } while (true);
        return null;
    }

    /**
     * Collects a vippie number for every phone present in numberCache, skipping those whose lookup
     * gives "".
     */
    public List findVippieNumbers(List list)
    {
        ArrayList arraylist = new ArrayList();
        Iterator iterator = list.iterator();
        do
        {
            if (!iterator.hasNext())
            {
                break;
            }
            String number = normalizeNumber(((PhoneNumber)iterator.next()).getUri().getUsername());
            if (numberCache.contains(number))
            {
                String vippieNumber = getVippieNumber(number);
                if (!StringUtils.isEmpty(vippieNumber))
                {
                    arraylist.add(vippieNumber);
                }
            }
        } while (true);
        return arraylist;
    }

    /**
     * useCache selects the numberCache lookup; otherwise every phone is queried directly against
     * the table until the first hit.
     */
    public String findVippieNumberFor(List list, boolean useCache)
    {
        if (useCache)
        {
            return findFirstVippieNumber(list);
        } else
        {
            return findVippieNumberByPhone(list);
        }
    }

    /**
     * Makes one query per phone in list order until a row matches, and returns null when none
     * does. It does not use numberCache.
     */
    public String findVippieNumberByPhone(List list)
    {
        Iterator iterator = list.iterator();
        String vippieNumber = null;
        Cursor cursor;
        do
        {
            if (!iterator.hasNext())
            {
                break;
            }
            cursor = database.query(true, "vippie_numbers", new String[] {
    "vippie_number"
}, "phone_number LIKE ?", new String[] {
    normalizeNumber(((PhoneNumber)iterator.next()).getUri().getUsername())
}, null, null, null, null);
            if (cursor.moveToFirst())
            {
                vippieNumber = cursor.getString(0);
                cursor.close();
                break;
            }
            // Closes the cursor of each query that found no row before the next phone is tried.
            if (cursor != null)
            {
                cursor.close();
            }
        } while (true);
        return vippieNumber;
    }

    /**
     * Counts the rows in vippie_numbers, giving 0 if the query returns no row.
     */
    final int countStoredNumbers()
    {
        Cursor cursor = database.rawQuery("select count(*) from vippie_numbers", null);
        int i = 0;
        if (cursor.moveToFirst())
        {
            i = cursor.getInt(0);
        }
        cursor.close();
        return i;
    }

    /**
     * Only registration status changes matter to syncing; the add, remove, enable and disable
     * callbacks do nothing.
     */
    @Override
    public void onAccountAdded(SipAccount account)
    {
    }

    @Override
    public void onAccountRemoved(SipAccount account)
    {
    }

    @Override
    public void onAccountEnabled(SipAccount account)
    {
    }

    @Override
    public void onAccountDisabled(SipAccount account)
    {
    }

    /**
     * Runs init only on a change into status 200, so repeated 200 reports don't restart syncing.
     * init runs on the thread that delivered this callback.
     */
    @Override
    public void onRegistrationStatusChanged(SipAccount account, int newStatus, int oldStatus, String reason)
    {
        if (newStatus == 200 && oldStatus != 200)
        {
            AppLog.debug((new StringBuilder()).append("SipContactsSync: ").append("sip registration status changed from ").append(oldStatus).append(" into ").append(newStatus).append(" so init()").toString());
            init();
        }
    }

    /**
     * Runs FullUpdateTask on a SyncWorkerThread, so init never waits for the upload itself.
     */
    final void startServersThread()
    {
        FullUpdateTask task = new FullUpdateTask(this);
        AppLog.debug((new StringBuilder()).append("SipServersManager: ").append("thread start").toString());
        SyncWorkerThread thread = new SyncWorkerThread(this);
        thread.setTask(task);
        thread.start();
    }

    /**
     * In-memory copy of the table's phone_number values: loaded by loadNumberCache, extended by
     * insertNumber and shrunk by deleteNumber. The find methods test it before querying the
     * database.
     */
    private VippieNumberCache numberCache;
}
