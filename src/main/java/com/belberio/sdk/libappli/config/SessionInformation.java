/*
 * Tracks the current session: its start time, how many sessions have run, the app version at the
 * last save, and which EnumActionInitiator started it. The single instance is built lazily. During
 * construction it restores the saved state through SerializationManager and registers itself so
 * its state is saved later. serialize writes this session's start time and the current version as
 * the next session's "last" values. The getters derive days since the last session, whether the
 * version changed, and the session length in seconds.
 */
package com.belberio.sdk.libappli.config;

import com.belberio.sdk.libappli.serialization.ISerializable;
import com.belberio.sdk.libappli.serialization.SerializationManager;
import com.belberio.sdk.utils.config.Config;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Storage of all informations concerning the current session : date of last
 * run, number of run this user has made ...
 * this is a singleton
 *
 */
public class SessionInformation implements ISerializable {

    /**
     * Equals 86,400,000. The product fits in an int, so it does not overflow before being widened
     * to long.
     */
    private static final long DAY_MS = 24 * 60 * 60 * 1000;
    private static final String SERIALIZATION_ID = "SessionInformation";
    private static SessionInformation instance = null;

    private int nbSession = 0; // Number of session
    private long lastTime = -1; // Time of the last running
    private long currentTime;
    private EnumActionInitiator initiator = EnumActionInitiator.user;
    private String lastAppVersion;

    public static SessionInformation getInstance() {
        // The object is created on the first call, and every later call returns it until release()
        // clears the reference.
        if (SessionInformation.instance == null) SessionInformation.instance = new SessionInformation();
        return SessionInformation.instance;
    }

    //when started lets save the current time as soon as possible
    private SessionInformation()
    {
        super();
        this.currentTime = System.currentTimeMillis();
        // Starts as the configured version, so when nothing was stored, isNewVersion returns
        // false.
        this.lastAppVersion = ((IAppConfig)Config.getInstance().getConfig(IAppConfig.getId())).getAppVersion();
        // Loading and registering happen only if a SerializationManager already exists; without
        // one the session starts from its defaults, with lastTime set to -1.
        if (SerializationManager.hasInstance()) {
            JSONObject jsonData = SerializationManager.getInstance().load(SERIALIZATION_ID);
            this.unserialize(jsonData);
            //autoregister to serialization
            SerializationManager.getInstance().register(this);
        }
        // The increment runs after loading, so a stored count of 4 becomes 5; on a first run 0
        // becomes 1.
        this.nbSession++;
    }

    public void release() {
        // The next getInstance builds a new object, which takes a new start time, reloads the
        // stored data and registers again.
        SessionInformation.instance = null;
    }

    public void init(EnumActionInitiator initiator) {
        // Null is ignored here and the current initiator is kept, but setInitiator stores whatever
        // value it is given.
        if (initiator != null)
        {
            this.initiator = initiator;
        }
    }

    public void setInitiator(EnumActionInitiator initiator) {
        this.initiator = initiator;
    }

    public EnumActionInitiator getEnumActionInitiator() {
        return this.initiator;
    }

    public String getInitiator() {
        return this.initiator.toString();
    }

    public int getNbSession() {
        return this.nbSession;
    }

    public int getNbDaySinceLastSession() {
        // Integer division drops partial days: a gap of 302,400,000 ms, or 3.5 days, gives 3. The
        // result is capped at 365, and it is -1 when no earlier session was loaded.
        return (this.lastTime == -1 ? -1 : (int) Math.min((this.currentTime - this.lastTime) / DAY_MS, 365));
    }

    public boolean isNewVersion() {
        IAppConfig appConfig = (IAppConfig)Config.getInstance().getConfig(IAppConfig.getId());
        return (!appConfig.getAppVersion().equals(this.lastAppVersion));
    }

    public long getSessionDuration() {
        long current = System.currentTimeMillis();
        // Counts from construction time, with the division truncating: 90,500 ms elapsed gives 90.
        return (current - this.currentTime) / 1000; //return value in second
    }

    @Override
    public String getSerializationId() {
        return SERIALIZATION_ID;
    }

    @Override
    public JSONObject serialize() {
        JSONObject jsonData = new JSONObject();
        try {
            jsonData.put("nbSession", nbSession);
            // Saves this session's start time, not the loaded lastTime, so the next run measures
            // from when this one began.
            jsonData.put("lastTime", this.currentTime);
            IAppConfig appConfig = (IAppConfig)Config.getInstance().getConfig(IAppConfig.getId());
            // Saves the version read from config now, so the next launch compares against this
            // run's version.
            jsonData.put("lastAppVersion", appConfig.getAppVersion());
        } catch (JSONException e) {
            // On a JSON error the method returns null instead of a partial object.
            jsonData = null;
        }
        return jsonData;
    }

    @Override
    public void unserialize(JSONObject data) {
        // Both keys must be present; otherwise the defaults of 0 sessions and lastTime -1 are
        // kept.
        if (data != null && data.has("nbSession") && data.has("lastTime")) {
            try {
                nbSession = data.getInt("nbSession");
                lastTime = data.getLong("lastTime");
                if (data.has("lastAppVersion"))
                {
                    lastAppVersion = data.getString("lastAppVersion");
                }
            } catch (JSONException e) {}
        }
    }
}
