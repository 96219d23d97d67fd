package com.belberio.sdk.libappli.support;

import android.content.Context;
import android.content.Intent;

import com.belberio.sdk.libappli.R;
import com.belberio.sdk.libappli.config.IDrawableConfig;
import com.belberio.sdk.libappli.support.ui.SupportActivity;
import com.belberio.sdk.libappli.support.ui.SupportFragment;
import com.belberio.sdk.utils.config.Config;

/**
 * Use this Manager to support your customers
 */
public class SupportManager
{
    //--------------------------------------------------------------------------------------------------
    // ------------------------------------------ Singleton ------------------------------------------*
    //--------------------------------------------------------------------------------------------------
    /**
     * static attribute to get singleton
     */
    private static SupportManager instance = null;
    /**
     * Get the instance
     * @return the instance of {@link SupportManager}
     */
    public static SupportManager getInstance()
    {
        // The instance is created lazily. After release(), the next call builds a fresh instance
        // whose factory is unset until init() runs again.
        if (instance == null)
            instance = new SupportManager();

        return instance;
    }
    //--------------------------------------------------------------------------------------------------
    //--------------------------------------------------------------------------------------------------
    //--------------------------------------------------------------------------------------------------

    // attributes
    private SupportFactory factory;


    /**
     * Init the {@link SupportManager}
     */
    public void init(SupportFactory factory)
    {
        this.factory = factory;
    }


    /**
     * Release the {@link SupportManager}
     */
    public void release()
    {
        // This only drops the static reference. Callers still holding the old instance keep using
        // it with its factory.
        instance = null;
    }

    /**
     * Send a mail to team support using default application
     * @param context App Context
     * @param addressPosition Position in addresses arrays
     * @param objectPosition  Position in objects arrays
     * @param message         Message body
     */
    public void sendMail(Context context, int addressPosition, int objectPosition, String message)
    {
        IDrawableConfig appDrawableConfig = (IDrawableConfig) Config.getInstance().getConfig("libappli.IDrawableConfig");
        // The address array's resource id comes from the drawable config, so each app can supply
        // its own support addresses.
        String[] addresses                 = context.getResources().getStringArray(appDrawableConfig.getArraySupportMailAddresses());
        String[] objects                   = context.getResources().getStringArray(R.array.string_array_support_object);
        String   intentText               = context.getResources().getString(R.string.support_intent_chooser);

        // init() must have set a factory before this line, or it throws NullPointerException.
        message += factory.generateDeviceInformation(context);//informations sur le téléphone


        // Si l'adresse demandée n'est pas comprise dans la liste standard alors on prend la première
        if (addressPosition >= addresses.length) addressPosition = 0;

        // Positions past the end fall back to index 0, checked just above. A negative
        // addressPosition, or any objectPosition outside the objects array, still throws.
        String[] addresseMail = { addresses[addressPosition] };

        Intent email = new Intent(Intent.ACTION_SEND);
        email.setType("plain/text");
        // EXTRA_EMAIL expects a String array, even for a single recipient.
        email.putExtra(Intent.EXTRA_EMAIL, addresseMail);
        email.putExtra(Intent.EXTRA_SUBJECT, objects[objectPosition]);
        email.putExtra(Intent.EXTRA_TEXT, message);

        try
        {
            // A failure to start the chooser is only printed. The caller gets no signal that no
            // mail was sent.
            context.startActivity(Intent.createChooser(email, intentText));
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Start an activity to create a message for team support
     * @param context         App Context
     * @param addressPosition Position in addresses arrays
     * @param objectPosition  Position in objects arrays
     */
    public static void startSupportActivity(Context context, int addressPosition, int objectPosition)
    {
        // This is static, so no init() is needed to open the screen. The indexes travel as extras
        // that SupportActivity reads with a default of 0.
        Intent intentSupport = new Intent(context, SupportActivity.class);

        intentSupport.putExtra(SupportFragment.TAG_ADDRESS, addressPosition);
        intentSupport.putExtra(SupportFragment.TAG_OBJECT, objectPosition);

        context.startActivity(intentSupport);
    }
}
