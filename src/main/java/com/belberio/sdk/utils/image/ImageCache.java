/*
 * Loads bitmaps from http URLs, "R.drawable." names, content URIs or resource ids, and caches them
 * in two shared maps. Fetched images are keyed by URL or by the decimal string of a resource id,
 * and default images by their resource id. The public get methods answer from the cache at once;
 * otherwise they queue a task on a two-thread pool that decodes the image, resizes it through
 * saveAndResizeImage and calls the listener from the worker with originalThread false. Failed
 * remote and local loads then request the default image through getResourceImage. init must run
 * before any call that reads the context or the drawable configuration.
 */
package com.belberio.sdk.utils.image;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.belberio.sdk.utils.CachingMap;
import com.belberio.sdk.utils.config.IDrawableConfig;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Gère un cache pour les logos d'albums
 * */
public class ImageCache {
	/**
	 * nombre d'image max stockées dans le cache avant purge 
	 */
	private static final int CAPACITY = 30;
	
	/**
	 * Created lazily on first use; the constructor is public, so other instances with their own
	 * maps and pool can also exist.
	 */
	private static ImageCache instance = null;
	
	/**
	 * Set only by init; the worker tasks use it to decode resources and to open content URIs.
	 */
	private Context context = null;
	
	public static ImageCache getInstance() {
		if(instance == null) {
			instance = new ImageCache();
		}
		return instance;
	}
	
	/**
	 * A fixed pool of two threads, so at most two loads run at once and further requests wait in
	 * the executor's queue.
	 */
	private ExecutorService threadPoolExecutor = null;
	
	/**
	 * Liste d'images sauvegardées
	 */
	private Map<String, Bitmap> images = null;
	
	/**
	 * Liste des images par défaut (pour chaque taille d'image par défaut différente)
	 */
	private Map<String, Bitmap> defaultImages = null;
	
	/**
	 * Supplies the fallback cover id for the short overloads and the class searched for
	 * "R.drawable." names; it is null until init runs.
	 */
	private IDrawableConfig drawableConfig = null;
	
	public ImageCache() {
		// Both maps are wrapped as synchronized because worker threads write to them while caller
		// threads read them.
		images = Collections.synchronizedMap(new CachingMap<String, Bitmap>(CAPACITY));
		defaultImages = Collections.synchronizedMap(new HashMap<String, Bitmap>());
		
		threadPoolExecutor = Executors.newFixedThreadPool(2);
	}
	
	/**
	 * Stores the context and configuration that the tasks and short overloads read; before this
	 * call both are null.
	 */
	public void init(Context context, IDrawableConfig drawableConfig) {
		this.context = context;
		this.drawableConfig = drawableConfig;
	}
	
	/////////////////////////////////////////////////////////////////////////////////////////////
	/////////////////////                                             ///////////////////////////
	/////////////////////              Public Methods                 ///////////////////////////
	/////////////////////                                             ///////////////////////////
	/////////////////////////////////////////////////////////////////////////////////////////////
	
	/**
	 * Récupère une image via un url
	 * 
	 * Appelle ensuite les fonctions getDistantImage() ou getResourceImage() selon le type d'url
	 * 
	 * */
	public void getImageFromUrl(String url,OnImageReceivedListener callback) {
		// Reads the library default cover id from the configuration, so init must already have
		// run.
		getImageFromUrl(url,drawableConfig.getLibraryDefaultCoverImageId(), callback);
	}
	
	/**
	 * Récupère une image via un url
	 * 
	 * Appelle ensuite les fonctions getDistantImage() ou getResourceImage() selon le type d'url
	 * 
	 * */
	public void getImageFromUrl(String url,int defaultImage,OnImageReceivedListener callback) {
		// Picks the source by prefix: "http" (which also matches "https") goes remote,
		// "R.drawable." is resolved as a resource name, and anything else is treated as a content
		// URI.
		if(url != null) {
			// URL externe
			if(url.startsWith("http")) {
				
				getDistantImage(url, defaultImage, callback);
				
			}
			else if(url.startsWith("R.drawable.")) {
				int id = 0;
				
				// Keeps the text after the last dot, e.g. "R.drawable.cover" gives "cover".
				String name = url.substring(url.lastIndexOf('.')+1);
				
				// Resolves the name to an int field of the configured drawable class; an unknown
				// name yields 0.
				id = getIdFromString(name,drawableConfig.getDefaultDrawableClass());
				
				getResourceImage(id,defaultImage,callback);
				
			}
			// URL locale
			else {
				getLocalImage(url,defaultImage, true,callback);
				
			}
		} 
		// Sinon on signale l'échec
		else {
			// url is null here, so the listener receives null as the failing key.
			callback.onImageFailed(url);
		}
	}
	
	public void getLocalImage(String url,OnImageReceivedListener callback) {
		getLocalImage(url, drawableConfig.getLibraryDefaultCoverImageId(), true, callback);
	}
	
	/**
	 * originalThread is only passed through to answers served from the cache; queued tasks always
	 * answer with false.
	 */
	public void getLocalImage(String url,int defaultImage,boolean originalThread,OnImageReceivedListener callback) {
		// Pas de réponse, on charge l'image par défaut
		if(url == null) {
			// A null URL loads the default resource with 0 as its own default, so that image is
			// cached without resizing.
			getResourceImage(defaultImage,0, originalThread, callback);
		}
		// L'image est déjà disponible
		else if(images.containsKey(url)) {
			callback.onImageReceived(images.get(url), originalThread);
		}
		else if(defaultImages.containsKey(url)) {
			callback.onImageReceived(defaultImages.get(url), originalThread);
		}
		// On charge l'image dans un nouveau thread
		else {			
			// On a cache miss the image is decoded on the pool, and the listener is then called
			// from a worker thread.
			threadPoolExecutor.execute(new GetLocalImageTask(url,defaultImage,callback));
		}
	}
	
	public void getResourceImage(int id,OnImageReceivedListener callback) {
		getResourceImage(id, drawableConfig.getLibraryDefaultCoverImageId(), true, callback);
	}
	
	public void getResourceImage(int id,int defaultImage,OnImageReceivedListener callback) {
		getResourceImage(id,defaultImage, true, callback);
	}
	
	public void getResourceImage(int id,int defaultImage,boolean originalThread,OnImageReceivedListener callback) {
		// Resource ids share the images map with URLs under their decimal string, e.g. id 42 is
		// stored as "42".
		String stringId = ""+id;
		// L'image est déjà disponible
		if(images.containsKey(stringId)) {
			callback.onImageReceived(images.get(stringId), originalThread);
		}
		else if(defaultImages.containsKey(stringId)) {
			callback.onImageReceived(defaultImages.get(stringId), originalThread);
		}
		// On charge l'image dans un nouveau thread
		else if(id != 0){
			// Id 0 is never loaded; if no "0" entry is cached, this method makes no callback at
			// all.
			threadPoolExecutor.execute(new GetResourceImage(id,defaultImage,callback));
		}
	}
	
	public void getDistantImage(String url,OnImageReceivedListener callback) {
		getDistantImage(url, drawableConfig.getLibraryDefaultCoverImageId(), true, callback);
	}
	
	public void getDistantImage(String url,int defaultImage,OnImageReceivedListener callback) {
		getDistantImage(url, defaultImage, true, callback);
	}
	
	/**
	 * Unlike getLocalImage, this checks only images and not defaultImages before queuing.
	 */
	public void getDistantImage(String uri,int defaultImage,boolean originalThread,OnImageReceivedListener callback) {
		// Pas de réponse, on charge l'image par défaut
		if(uri == null) {
			// A null URI loads the default resource using itself as the size template, so it keeps
			// its own dimensions.
			getResourceImage(defaultImage, defaultImage, originalThread, callback);
		}
		// L'image est déjà disponible
		else if(images.containsKey(uri)) {
			callback.onImageReceived(images.get(uri), originalThread);
		}
		// On charge l'image dans un nouveau thread
		else {			
			threadPoolExecutor.execute(new GetRemoteImage(uri,defaultImage,callback));
		}
	}

	/////////////////////////////////////////////////////////////////////////////////////////////
	/////////////////////                                             ///////////////////////////
	/////////////////////                Local Methods                ///////////////////////////
	/////////////////////                                             ///////////////////////////
	/////////////////////////////////////////////////////////////////////////////////////////////
	
	/**
	 * Enregistre l'image dans une hashmap
	 * 
	 * Redimensionne l'image à la taille de l'image par défaut
	 * */
	private Bitmap saveAndResizeImage(Bitmap image,String id,int defaultImage) {
		// On redimensionne l'image à la taille de l'image par défaut
		String defaultImageUrl = ""+defaultImage;
		Bitmap defaultImageBitmap = null;
		// Default bitmaps are decoded once and kept in defaultImages under their resource id
		// string, where they serve as size templates.
		if(defaultImages.containsKey(defaultImageUrl)) {
			defaultImageBitmap = defaultImages.get(defaultImageUrl);
		}
		else if(defaultImage != 0){
			// A default id of 0 or a resource that can't be decoded leaves the template null, so
			// the image is stored at its decoded size.
			defaultImageBitmap = BitmapFactory.decodeResource(context.getResources(), defaultImage);
			if(defaultImageBitmap != null) {
				defaultImages.put(defaultImageUrl, defaultImageBitmap);
			}
		}
		
		if(defaultImageBitmap != null) {
			// Scales to the template's width and height with filtering, ignoring the aspect ratio,
			// e.g. a 640x480 download against a 200x200 default is stored as 200x200.
			Bitmap resizedImage = Bitmap.createScaledBitmap(image,defaultImageBitmap.getWidth(), defaultImageBitmap.getHeight(), true);
			// createScaledBitmap can return the same bitmap when the sizes already match;
			// recycling only a distinct source avoids freeing the image that is about to be
			// cached.
			if(resizedImage != image) {
				image.recycle();
			}
			image = resizedImage;
		}
		
		// On sauvegarde l'image pour éviter de retélécharger l'image par la suite
		images.put(id, image);
		
		// The returned bitmap is the same instance now held in images.
		return image;
	}
	
	/////////////////////////////////////////////////////////////////////////////////////////////
	/////////////////////                                             ///////////////////////////
	/////////////////////                   Utils                     ///////////////////////////
	/////////////////////                                             ///////////////////////////
	/////////////////////////////////////////////////////////////////////////////////////////////
	
	/**
	 * Récupère l'id d'un drawable via son nom
	 * */
	private <T> int getIdFromString(String name, Class<T> clazz) {
		int id = 0;
		try {
			// Reads a static field by reflection; a missing or inaccessible field, or one not
			// convertible to int, throws, the trace is printed and 0 is returned.
			id = clazz.getField(name).getInt(null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return id;
	}
	
	/////////////////////////////////////////////////////////////////////////////////////////////
	/////////////////////                                             ///////////////////////////
	/////////////////////               Threads Class                 ///////////////////////////
	/////////////////////                                             ///////////////////////////
	/////////////////////////////////////////////////////////////////////////////////////////////

	/**
	 * Tache tâchant à récupérer l'image à partir de son url distante
	 * */
	private class GetRemoteImage implements Runnable {
		
		private String uri = null;
	
		private int defaultImage = 0;
		
		private OnImageReceivedListener callback = null;
		
		public GetRemoteImage(String uri,int defaultImage,OnImageReceivedListener callback) {
			this.uri = uri;
			this.defaultImage = defaultImage;
			this.callback = callback;
		}

		@Override
		public void run() {
			
			HttpURLConnection connection = null;
			InputStream input = null;
			try {
				// A malformed URI throws MalformedURLException, which is an IOException, so it
				// takes the same failure path below.
				URL url = new URL(uri);
				
				connection = (HttpURLConnection) url.openConnection();
				connection.setDoInput(true);
				connection.connect();
				
				input = connection.getInputStream();
				
				// Decodes straight from the response stream; content that is not an image returns
				// null rather than throwing.
				Bitmap image = BitmapFactory.decodeStream(input);
				if(image != null) {
					image = saveAndResizeImage(image,uri,defaultImage);

					callback.onImageReceived(image, false);
				}
				else {
					// The listener gets onImageFailed first and then, unless the default id is 0
					// and "0" is not cached, a second callback for the default resource.
					callback.onImageFailed(uri);
					ImageCache.this.getResourceImage(defaultImage, 0, false, callback);
				}
			} 
			// Impossible de récupérer l'image distante
			catch (IOException e) {
				callback.onImageFailed(uri);
				ImageCache.this.getResourceImage(defaultImage, 0, false, callback);
			}
			finally {
				// This cleanup runs on both success and failure; errors from close are only
				// printed.
				if(input != null) {
					try {
						input.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if(connection != null) {
					connection.disconnect();
				}
			}
		}
	}
	
	private class GetResourceImage implements Runnable {
		private int id = 0;
		
		private int defaultImage = 0;
		
		private String stringId = null;
		
		private OnImageReceivedListener callback = null;
		
		public GetResourceImage(int id,int defaultImage,OnImageReceivedListener callback) {
			this.id = id;
			this.defaultImage = defaultImage;
			// The key is computed in the same decimal form that getResourceImage checks, so later
			// requests for this id hit the cache.
			this.stringId = ""+id;
			this.callback = callback;
		}

		@Override
		public void run() {
			Bitmap image = BitmapFactory.decodeResource(context.getResources(), id);
			if(image != null) {
				image = saveAndResizeImage(image,stringId,defaultImage);

				callback.onImageReceived(image, false);
			}
			// Si image invalide alors on signale l'échec
			else {		
				// Reports failure with the decimal id string; resource loads make no default
				// fallback.
				callback.onImageFailed(stringId);
			}
		}
	}
	
	/**
	 * Tache tâchant à récupérer l'image à partir de son url local
	 * */
	private class GetLocalImageTask implements Runnable {

		private String url = null;
		
		private int defaultImage = 0;
		
		private OnImageReceivedListener callback = null;
		
		public GetLocalImageTask(String url,int defaultImage,OnImageReceivedListener callback) {
			this.url = url;
			this.defaultImage = defaultImage;
			this.callback = callback;
		}

		@Override
		public void run() {
			// Parses the string as a content URI; if the ContentResolver reports no MIME type for
			// it, the task goes straight to the default image.
			Uri selectedImageUri = Uri.parse(url);
			
			ContentResolver res = context.getContentResolver();
			InputStream in = null;
			// Records whether a decoded image was delivered; every other outcome ends in the
			// default-image request.
			boolean callbackCalled = false;

			if(res.getType(selectedImageUri) != null) {
				// Tentative d'ouverture de l'image
				try {
					in = res.openInputStream(selectedImageUri);
				} catch (FileNotFoundException e) {
					// The flag is still false after this failure report, so the default image is
					// requested as well.
					callback.onImageFailed(url);
				}

				if(in != null) {
					// The stream is closed right after decoding, before the resize work.
					Bitmap image = BitmapFactory.decodeStream(in);
					try {
						in.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
					if(image != null) {
						image = saveAndResizeImage(image,url,defaultImage);

						callback.onImageReceived(image, false);

						callbackCalled = true;
					}
				}
			}

			// Si image invalide alors on charge l'image par défaut
			if(!callbackCalled) {
				// Requests the default id with no size template; a default id of 0 gives no
				// further callback unless "0" is cached.
				ImageCache.this.getResourceImage(defaultImage,0, false, callback);
			}
		}
	}
}
