/*
 * Static helpers used around item lists. They cover display formatting of strings and times, and
 * queries through a ContentResolver or an SQLiteDatabase. They also wrap SQLite insert, update and
 * delete, and convert between IItemList lists and typed sublists. Both getCursor methods return
 * null rather than an empty cursor and call moveToFirst on a non-empty one. getIdsFromCursor
 * relies on that starting position, and the caller owns and closes any cursor returned.
 */
package com.belberio.sdk.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.belberio.sdk.utils.ui.list.item.IItemList;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LibraryUtils
{
	private static final String SET_CHAR = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
	

	/**
	 * Throws on an empty string because of substring(0, 1); formatStringItem checks the length
	 * first. A letter such as "é" upper-cases to "É", which is not in SET_CHAR, so it counts as
	 * invalid.
	 */
	public static boolean firstCharValide(final String chaine)
	{
		return (SET_CHAR.contains(chaine.substring(0, 1).toUpperCase(Locale.getDefault())));
	}
	
	public static String formatTimeMSToString(int msTime)
	{
		// The compound assignment multiplies as float and truncates back to int seconds. For
		// example, 125000 ms becomes 125 s, so nbMin is 2, nbSec is 5 and the result is "2:05".
		msTime *= 0.001f;

		int nbMin = (msTime / 60);
		int nbSec = (msTime % 60);

		String nbSecString = "" + nbSec;

		if (nbSecString.length() == 1)
		{
			nbSecString = "0" + nbSecString;
		}

		return nbMin + ":" + nbSecString;
	}
	
	/**
	 * defaut must be non-null when text is null. A cut string ends up as nbCaractMax characters
	 * plus "...", for example ("abcdef", d, 3) gives "abc...".
	 */
	public static  String formatStringItemToDisplay(String text, String defaut, final int nbCaractMax)
	{
		if (text == null)
		{
			text = defaut;
		}

		if (text.length() > nbCaractMax)
		{

			text = text.substring(0, nbCaractMax);
			text += "...";
		}

		return text;
	}
	
	
	public static  String formatStringItem(String text, String defaut)
	{

		if (text != null)
		{
			if (text.length() > 0 && !firstCharValide(text))
			{
				text = (char) 0 + text;
			}
		}

		if (text == null || text.length() == 0)
		{
			return defaut;
		}

		return text;
	}

	
	public static Cursor getCursor(Context context, Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
	{
		if (uri == null)
		{
			return null;
		}
		Cursor result = null;
		try
		{
			// Any query exception yields null. If moveToFirst fails the cursor is closed but still
			// returned.
			result = context.getContentResolver().query(uri, projection, selection, selectionArgs, sortOrder);
		}
		catch (Exception e)
		{
			return result;
		}
		if (result != null && result.getCount() > 0)
		{
			if(!result.moveToFirst()) 
			{
				result.close();
			}
		}
		else
		{
			if (result != null)
			{
				result.close();
			}
			result = null;
		}
		
		return result;
	}
	
	
	// SQL
	public static Cursor getCursor(SQLiteDatabase db, String tableName, String[] projection, String selection, String[] selectionArgs, String sortOrder)
	{
		// Same contract as the ContentResolver version: null for no table, on a failed query, or
		// when no rows are found.
		if (tableName == null)
		{
			return null;
		}
		Cursor result = null;
		try
		{
			result = db.query (tableName, projection, selection, selectionArgs, null, null, sortOrder);
		}
		catch (Exception e)
		{
			return result;
		}
		if (result != null && result.getCount() > 0)
		{
			result.moveToFirst();
		}
		else
		{
			if (result != null)
			{
				result.close();
			}
			result = null;
		}
		
		return result;
	}
	
	public static int delete(SQLiteDatabase db, String tableName, String where, String[] idAsArgs)
	{
		return db.delete(tableName, where, idAsArgs);
	}
	
	public static int update(SQLiteDatabase db, String tableName, ContentValues values, String where, String[] whereArgs)
	{
		return db.update(tableName, values, where, whereArgs);
	}
	
	public static long insert(SQLiteDatabase db, String nameTabel, ContentValues content)
	{
		return db.insert(nameTabel, null, content);
	}

	
	/**
	 * Builds an SQL-style list, for example [1, 2, 3] gives "(1 , 2 , 3)", and an empty list gives
	 * "()".
	 */
	public static <U> String createIdsStringFromList(List<U> listIds)
	{
		StringBuilder stringBuilder = new StringBuilder();
		int cpt=0;
		stringBuilder.append("(");
		for (U idItem :listIds)
		{
			if(cpt != 0)
			{
				stringBuilder.append(" , ");
			}
			stringBuilder.append(idItem.toString());
			cpt++;
		}
		stringBuilder.append(")");
		
		return stringBuilder.toString();
	}

	/**
	 * A null input gives an empty list.
	 */
	public static <E extends IItemList> List<IItemList> convertEToItemsList(List<E> listItems)
	{
		List<IItemList> listConverted = new ArrayList<IItemList>();
		if (listItems != null)
		{
			for (E item: listItems)
			{
				listConverted.add(item);
			}
		}
		
		return listConverted;
	}

	/**
	 * Items not of classResult, including null items, are dropped. listItems itself must not be
	 * null.
	 */
	public static <E extends IItemList> List<E> convertItemsListToE(Class<E> classResult, List<IItemList> listItems)
	{
		List<E> listConverted = new ArrayList<E>();
		for (IItemList item : listItems)
		{
			if (classResult.isInstance(item))
			{
				listConverted.add(classResult.cast(item));
			}
		}

		return listConverted;
	}
	
	/**
	 * Returns the index of the same item in newList, found by equals. If the position is out of
	 * range or the item is absent, originalPosition comes back unchanged.
	 */
	public static <E extends IItemList> long getItemPositionInConvertedList(List<IItemList> originalList, List<E> newList, long originalPosition)
	{
		long result = originalPosition;
		if (originalPosition >= 0 && originalPosition < originalList.size())
		{
			IItemList item = originalList.get((int) originalPosition);
			if (newList.contains(item))
			{
				result = newList.indexOf(item);
			}
		}
		return result;
	}
	
	

	
	/**
	 * Return the distinct ids (first column) found in both uris.
	 * @param context
	 * @param uriFactoryInt
	 * @param uriFactoryExt
	 * @param projection
	 * @param where
	 * @param whereArgs
	 * @param sortOrder
	 * @return list of Long
	 */
	public static List<Long> getIds(final Context context, Uri uriFactoryInt, Uri uriFactoryExt, final String[] projection, final String where, final String[] whereArgs, String sortOrder)
	{
		// Both queries run before either cursor is read. A null or empty result from one side
		// simply contributes nothing.
		Cursor cursorInt = getCursor(context, uriFactoryInt, projection, where, whereArgs, sortOrder);
		Cursor cursorExt = getCursor(context, uriFactoryExt, projection, where, whereArgs, sortOrder);
		
		List<Long> listIds = new ArrayList<Long>();
		if (cursorInt != null)
		{
			 getIdsFromCursor(listIds, cursorInt);
			cursorInt.close();
		}

		if (cursorExt != null)
		{
			getIdsFromCursor(listIds, cursorExt);
			cursorExt.close();
		}

		return listIds;
	}

	private static void getIdsFromCursor(List<Long> result, Cursor cursor)
	{
		do
		{
			// The do-while reads the current row before advancing, so it needs a cursor already on
			// its first row. contains skips ids already gathered from either cursor.
			Long next = cursor.getLong(0);
			if(!result.contains(next))
			{
				result.add(next);
			}
		} while (cursor.moveToNext());
	}

	

	

}
