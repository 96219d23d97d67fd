package com.belberio.sdk.libappli.cohorte.xml;

import android.content.res.XmlResourceParser;

import com.belberio.sdk.libappli.cohorte.data.CohorteAction;
import com.belberio.sdk.libappli.cohorte.data.CohorteCategorie;
import com.belberio.sdk.libappli.cohorte.data.CohorteSplash;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class XMLParser {

	/**
	 * parsing de la version
	 * 
	 * @param xpp
	 * @return
	 */
	public static String parseVersion (XmlResourceParser xpp) {

		// Returned when no version tag is found or parsing fails.
		String version = "0.0";
		int stack = 0;
		try {

			// The stack goes negative on the end tag that closes the element open at the call, so
			// the scan stops there.
			while (stack >= 0 && xpp.next() != XmlPullParser.END_DOCUMENT) {

				// decrementer
				if (xpp.getEventType() == XmlPullParser.END_TAG) {

					stack--;
				}
				// incrementer
				else if (xpp.getEventType() == XmlPullParser.START_TAG) {

					stack++;
					// lire le nom
					String name = xpp.getName();
					if (name.equals ("version")) {

						// creer une categorie
						CohorteCategorie categorie = new CohorteCategorie();

						// id categorie
						String idCategorie = xpp.getIdAttribute();
						categorie.setId (idCategorie);
						// passer la categorie
						xpp.next();

						version = xpp.getText();
						xpp.next();
						break;
					}
				}

			}

		} catch (XmlPullParserException e) {

			e.printStackTrace();

		} catch (IOException e) {

			e.printStackTrace();
		}

		return version;
	}

	/**
	 * parsing de toutes les categories
	 * 
	 * @param xpp
	 * @return
	 */
	public static void parseCategories (XmlResourceParser xpp, ArrayList <CohorteCategorie> outCohorteCategories) {

		int stack = 0;
		try {

			while (stack >= 0 && xpp.next() != XmlPullParser.END_DOCUMENT) {

				// decrementer
				if (xpp.getEventType() == XmlPullParser.END_TAG) {

					stack--;
				}
				// incrementer
				else if (xpp.getEventType() == XmlPullParser.START_TAG) {

					stack++;
					// lire le nom
					String name = xpp.getName();
					if (name.equals ("categorie")) {

						// creer une categorie
						CohorteCategorie categorie = new CohorteCategorie();

						// id categorie
						String idCategorie = xpp.getIdAttribute();
						categorie.setId (idCategorie);
						// passer la categorie
						xpp.next();
						// parser les actions
						ArrayList <CohorteAction> cohorteActions = parseActions (xpp);
						categorie.setActions (cohorteActions);
						// ajouter la categorie parsee
						outCohorteCategories.add (categorie);
					}

				}

			}

		} catch (XmlPullParserException e) {

			e.printStackTrace();
			// on vide car categories corrompues
			outCohorteCategories.clear();

		} catch (IOException e) {

			e.printStackTrace();
			// on vide car categories corrompues
			outCohorteCategories.clear();
		}

	}

	/**
	 * parsing de toutes les actions
	 * 
	 * @param xpp
	 * @return
	 */
	public static ArrayList <CohorteAction> parseActions (XmlResourceParser xpp) {

		int stack = 0;
		ArrayList <CohorteAction> cohorteActions = null;
		try {

			// Returns null on a parse error, not an empty list.
			cohorteActions = new ArrayList <CohorteAction>();
			while (stack >= 0 && xpp.next() != XmlPullParser.END_DOCUMENT) {

				// decrementer
				if (xpp.getEventType() == XmlPullParser.END_TAG) {

					stack--;
				}
				// incrementer
				else if (xpp.getEventType() == XmlPullParser.START_TAG) {

					stack++;
					// lire le nom
					String name = xpp.getName();
					if (name.equals ("action")) {

						// creer l'action
						CohorteAction cohorteAction = parseAction (xpp);
						// ajouter
						if (cohorteAction != null) cohorteActions.add (cohorteAction);
						// on a fini l'action on la sort
						stack--;
					}
				}

			}

		} catch (XmlPullParserException e) {

			e.printStackTrace();
			// Actions parsed before the error are discarded.
			cohorteActions = null;  // donnees corrompues

		} catch (IOException e) {

			e.printStackTrace();
			cohorteActions = null;  // donnees corrompues
		}

		return cohorteActions;
	}

	/**
	 * parsing d'une action
	 * 
	 * @param xpp
	 * @return
	 */
	public static CohorteAction parseAction (XmlResourceParser xpp) {

		CohorteAction cohorteAction = new CohorteAction();
		try {

			String idAction = xpp.getIdAttribute();
			cohorteAction.setId (idAction);

			int stack = 0;
			ArrayList <CohorteSplash> splashes = new ArrayList <CohorteSplash>();
			// Stops once the stack goes negative on the action's own end tag, which leaves the
			// parser just past it.
			while (stack >= 0 && xpp.next() != XmlPullParser.END_DOCUMENT) {

				// decrementer
				if (xpp.getEventType() == XmlPullParser.END_TAG) {

					stack--;
				}
				// incrementer
				else if (xpp.getEventType() == XmlPullParser.START_TAG) {

					stack++;
					// lire le nom
					String name = xpp.getName();
					if (name.equals ("countid")) {

						// Each child tag's value is read from the text node that follows it.
						xpp.next();
						String countId = xpp.getText();
						cohorteAction.setCountId (countId);
					}
					else if (name.equals ("countmax")) {

						xpp.next();
						// The text must be a decimal int.
						int countMax = Integer.valueOf (xpp.getText());
						cohorteAction.setCountMax (countMax);
					}
					else if (name.equals ("needtobenotified")) {

						xpp.next();
						// Only "true", in any case, gives true. Any other text or null gives
						// false.
						boolean notified = Boolean.valueOf (xpp.getText());
						cohorteAction.setNeedToBeNotified (notified);
					}
					else if (name.equals ("redirectioninterne")) {

						xpp.next();
						String redirection = xpp.getText();
						cohorteAction.setRedirectionInterne (redirection);
					}
					else if (name.equals ("notificationid")) {

						xpp.next();
						String notificationId = xpp.getText();
						cohorteAction.setNotificationId (notificationId);
					}
					else if (name.equals ("splashid")) {

						// The splash id comes from the tag's id attribute and the weight from its
						// text.
						String splashId = xpp.getIdAttribute();
						xpp.next();
						int weight = Integer.valueOf (xpp.getText());
						// creer le splash
						CohorteSplash cohorteSplash = new CohorteSplash (splashId, weight);
						// ajouter dans la liste
						splashes.add (cohorteSplash);
					}
				}

			}
			// ajouter la liste splash
			cohorteAction.setSplashes (splashes);

		} catch (XmlPullParserException e) {

			e.printStackTrace();
			// The caller skips a null action.
			cohorteAction = null;  // donnees corrompues

		} catch (IOException e) {

			e.printStackTrace();
			cohorteAction = null;  // donnees corrompues
		}

		return cohorteAction;
	}

}
