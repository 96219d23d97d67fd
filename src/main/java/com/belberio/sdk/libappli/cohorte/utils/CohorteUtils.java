package com.belberio.sdk.libappli.cohorte.utils;

import java.util.ArrayList;

public class CohorteUtils {

	/**
	 * obtenir l'element dans la liste selon un id
	 * 
	 * @param list
	 * @param id
	 * @return
	 */
	public static <E extends ISearchable> E getWithId (ArrayList <E> list, String id) {

		E result = null;
		// A null or empty list or id gives null. Each element's id must be non-null.
		if (list != null && !list.isEmpty() && id != null && !id.isEmpty()) {

			for (E element : list) {

				String elementId = element.getId();
				if (elementId.equals (id)) {

					result = element;
					break;
				}
			}
		}

		return result;
	}

	/**
	 * permet de recuperer la categorie maximale par rapport aux 2 donnees en entree et un tableau complet
	 * 
	 * @param cohorteCategoriesId
	 * @param categorieId1
	 * @param categorieId2
	 * @return
	 */
	public static String categorieWithMaxWeight (String [] cohorteCategoriesId, String categorieId1, String categorieId2) {

		// par defaut la premiere categorie
		String bestCategorie = categorieId1;

		// Categories are in ascending weight order, so the later of the two wins. With
		// ["a","b","c"], "a" and "c" gives "c". If neither is listed, categorieId1 is returned.
		for (String categorieId : cohorteCategoriesId) {

			if (categorieId.equals (categorieId1)) {

				bestCategorie = categorieId2;
				break;
			}
			else if (categorieId.equals (categorieId2)) {

				bestCategorie = categorieId1;
				break;
			}
		}

		return bestCategorie;
	}

}
