/*
 * Base row view that binds an IItemList to child views whose ids a subclass sets in textViewIds,
 * textValueIds, imageViewIds and onClickListenerIds before the first update. update runs init once
 * to find the views and build the per-image and per-click arrays. It then fills text, requests
 * images from ImageCache and gives each click listener the row position and dispatcher. Image
 * callbacks remember the item they were made for and set the bitmap only if the row still shows
 * that item, so a recycled row ignores images meant for its previous item.
 */
package com.belberio.sdk.utils.ui.list.item;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belberio.sdk.utils.IRecyclable;
import com.belberio.sdk.utils.config.Config;
import com.belberio.sdk.utils.config.IDrawableConfig;
import com.belberio.sdk.utils.image.ImageCache;
import com.belberio.sdk.utils.image.OnImageReceivedListener;
import com.belberio.sdk.utils.ui.list.listeners.OnItemCustomListClickDispatcher;
import com.belberio.sdk.utils.ui.list.listeners.OnItemCustomListClickListener;

public abstract class AdapterListView extends RelativeLayout implements IRecyclable
{

	//Attributes
	protected boolean						isInit	= false;

	/**
	 * Filled by init at the same indexes as textViewIds.
	 */
	protected TextView[]					textViews;
	protected int[]							textViewIds;
	/**
	 * Value ids at the same indexes as textViewIds, passed to getValueForTextView; the array must
	 * be at least as long as textViewIds.
	 */
	protected int[]							textValueIds;

	protected ImageView[]					imageViews			= null;
	protected int[]							imageViewIds		= null;
	/**
	 * The last item bound while the row has image views; OnImageReceived compares its own item
	 * with this one.
	 */
	protected IItemList						item				= null;
	/**
	 * Url for each image slot from the last update; a failed load sets it to null, so updateImage
	 * falls back to the default.
	 */
	protected String[]						urlImages			= null;
	/**
	 * Fallback resource id for each image slot.
	 */
	protected int[]							defaultImages		= null;
	/**
	 * The library-wide fallback from config, used when the item returns -1.
	 */
	protected int							defaultImage;

	protected OnItemCustomListClickListener[]	onClickListeners;
	/**
	 * Ids of the views that get a click listener; init makes one listener per id.
	 */
	protected int[]							onClickListenerIds;



	//constructor
	public AdapterListView(Context context)
	{
		super(context);
	}



	public AdapterListView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}


	@Override
	public void release()
	{
		// isInit stays true, so later updates find no text or image views and fill none.
		textViews = null;
		imageViews = null;
	}



	//Methods
	public void init()
	{
		// The cast expects the config registered under this key to implement IDrawableConfig.
		IDrawableConfig config = (IDrawableConfig) (Config.getInstance().getConfig("utils.IDrawableConfig"));
		defaultImage = config.getLibraryDefaultCoverImageId();

		isInit = true;
		int i, length;

		//TextView Block
		//if there is a textViewsId tab
		if(textViewIds != null)
		{
			//Init the textViews array
			textViews = new TextView[textViewIds.length];

			length = textViewIds.length;
			for(i = 0; i < length; i++)
			{
				textViews[i] = (TextView) findViewById(textViewIds[i]);
			}
		}

		//ImageView Block
		//if there is a imageViewIds tab
		if(imageViewIds != null)
		{
			//Init the imageViews arrays
			imageViews = new ImageView[imageViewIds.length];
			// Sized to match imageViewIds so each slot index lines up across the arrays.
			urlImages = new String[imageViewIds.length];
			defaultImages = new int[imageViewIds.length];

			length = imageViewIds.length;
			for(i = 0; i < length; i++)
			{
				imageViews[i] = (ImageView) findViewById(imageViewIds[i]);
				urlImages[i] = null;
			}
		}

		//OnClickListenerBlock
		if(onClickListenerIds != null)
		{
			//Init the onClickListeners array
			onClickListeners = new OnItemCustomListClickListener[onClickListenerIds.length];

			length = onClickListenerIds.length;
			for(i = 0; i < length; i++)
			{
				// Created once and reused by every later update, which only changes position and
				// dispatcher.
				onClickListeners[i] = new OnItemCustomListClickListener(onClickListenerIds[i]);
			}
		}

	}



	//fill the views with the values of the given item
	public void update(IItemList item, boolean displayImage, OnItemCustomListClickDispatcher dispatcher, long position)
	{
		if(!isInit)
		{
			// Initialised lazily on the first bind, once the layout is inflated and the subclass
			// has set its id arrays.
			init();
		}


		int i, length;
		String value;

		//TextView Block
		//Update textViews with their corresponding datas
		if(textViews != null)
		{
			length = textViews.length;
			for(i = 0; i < length; i++)
			{
				if(textViews[i] != null)
				{
					// The lookup uses the value id at the same index, not the view id.
					value = item.getValueForTextView(getContext(), textValueIds[i]);
					if(value != null)
					{
						textViews[i].setText(value);
					}
					else
					{
						// Cleared so a recycled row doesn't keep the previous item's text.
						textViews[i].setText("");
					}
				}
			}
		}

		//ImageView Block
		//Update imageViews with their corresponding datas
		if(imageViews != null)
		{
			// Recorded before the requests so each callback built below captures this item.
			this.item = item;

			length = imageViews.length;
			for(i = 0; i < length; i++)
			{
				if(imageViews[i] != null)
				{
					urlImages[i] = item.getValueForImageView(getContext(), imageViewIds[i]);
					defaultImages[i] = item.getDefaultValueForImageView(getContext(), imageViewIds[i]);
					// -1 means the item has no default of its own.
					if(defaultImages[i] == -1)
					{
						defaultImages[i] = defaultImage;
					}

					//if we have to display the image
					if(displayImage && urlImages[i] != null)
					{
						ImageCache.getInstance().getImageFromUrl(urlImages[i], defaultImages[i], new OnImageReceived(i, imageViews[i]));
					}
					//else display the default image
					else
					{
						// With images off or no url, the default resource is requested both as the
						// image and as its fallback.
						ImageCache.getInstance().getResourceImage(defaultImages[i], defaultImages[i], new OnImageReceived(i, imageViews[i]));
					}
				}
			}
		}

		//OnClickListener Block
		if(onClickListeners != null)
		{
			length = onClickListeners.length;
			for(i = 0; i < length; i++)
			{
				// The position is reset on each bind so a click reports the row's current
				// position.
				onClickListeners[i].setPosition(position);
				onClickListeners[i].setDispatcher(dispatcher);

				int layoutId = onClickListeners[i].getLayoutId();
				View view = findViewById(layoutId);
				if(view != null)
				{
					// Ids with no matching view in this layout are skipped.
					view.setOnClickListener(onClickListeners[i]);
				}
			}
		}
	}



	public void updateImage()
	{
		int length, i;
		if(imageViews != null)
		{
			length = imageViews.length;
			for(i = 0; i < length; i++)
			{
				if(imageViews[i] != null)
				{
					if(urlImages[i] != null)
					{
						// Uses the stored urls and defaults, so no item is needed here.
						ImageCache.getInstance().getImageFromUrl(urlImages[i], defaultImages[i], new OnImageReceived(i, imageViews[i]));
					}
					else
					{
						ImageCache.getInstance().getResourceImage(defaultImages[i], defaultImages[i], new OnImageReceived(i, imageViews[i]));
					}
				}
			}
		}
	}


	protected class OnImageReceived implements OnImageReceivedListener
	{
		//Attributes
		private int			i		= 0;
		private ImageView	imageView	= null;
		/**
		 * Captures the row's item at the time the request was made.
		 */
		private IItemList	requestItem	= null;



		//Constructor
		public OnImageReceived(int i, ImageView imageView)
		{
			this.i = i;
			this.imageView = imageView;
			this.requestItem = item;
		}



		@Override
		public void onImageReceived(final Bitmap image, boolean onOriginalThread)
		{
			if(onOriginalThread)
			{
				// Compared by identity; if the row has been rebound since the request, the image
				// is dropped.
				if(requestItem == item)
				{
					imageView.setImageBitmap(image);
				}
			}
			else
			{
				// Posted to the main looper because the views must be changed on that thread.
				Handler refresh = new Handler(Looper.getMainLooper());
				refresh.post(new Runnable()
				{
					public void run()
					{
						if(requestItem == item)
						{
							imageView.setImageBitmap(image);
						}
					}
				});
			}
		}



		@Override
		public void onImageFailed(String url)
		{
			// The url is cleared only while the row still shows the same item; the length check
			// keeps i inside the array.
			if(requestItem == item && urlImages != null && i < urlImages.length)
			{
				urlImages[i] = null;
			}
			if(requestItem != null)
			{
				// Passes null to the requesting item for this image id, even if the row has moved
				// on to another item.
				requestItem.setValueForImageView(null, imageViewIds[i]);
			}
		}

	}
}
