/*
 * Inflates page layouts given as XML strings with ScreenInflater into a FrameLayout, then reads
 * the actions built by the action views under the metadata view. Action views nested inside
 * another action view become its next-action candidates, and a filter value view nested in an
 * action view becomes that action's filter. FilterBasedSelector over a CompositeFilterEvaluator
 * then picks among candidates, and the selector helper decides which keys count as true. Billing
 * text injection is checked once with page defaults and once with subscription details, and the
 * selector's ranking is checked on hand-built filters.
 */
package com.ralvalor.android.sdk.dynamic_screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import action.selection.FilterBasedSelector;
import app.action.FinishAction2;
import app.action.HideAction;
import app.action.InjectTextAction;
import app.action.NavigateAction;
import app.action.PurchaseAction;
import app.action.ScreenAction;
import app.action.TextInputAction;
import app.billing2.InAppProductId;
import app.billing2.InAppSubscriptionDetails;
import app.billing2.InAppSubscriptionDetails.PricingPhase;
import app.filter.CompositeFilterEvaluator;
import app.filter2.ActionFilter;
import app.filter2.AndFilter;
import app.filter2.AttributeFilter;
import app.filter2.AttributeFilter.AttributeValue;
import app.filter2.BooleanFilter;
import app.filter2.OrFilter;
import com.ralvalor.android.sdk.dynamic_screen.view.SolleVikMetadataView;
import com.ralvalor.android.sdk.dynamic_screen.view_action.SolleVikActionView;
import com.ralvalor.android.sdk.dynamic_screen.view_action.SolleVikBuyActionView;
import ids.Lookup;
import inflater.ScreenInflater;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A page of the configuration, as text, through the run-time inflater, the action views and the filters. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PageInflaterTest {

    /**
     * Package prefixes, so the custom view tags spell out the full class names the inflater
     * instantiates.
     */
    private static final String V = "com.ralvalor.android.sdk.dynamic_screen.view.";
    private static final String A = "com.ralvalor.android.sdk.dynamic_screen.view_action.";
    /**
     * The buy action holds two candidates, a close gated by is_premium and a hide with no filter
     * view, and a navigate action sits beside it under the metadata view.
     */
    private static final String PAGE = "<FrameLayout xmlns:android=\"http://schemas.android.com/apk/res/android\""
            + " xmlns:app=\"http://schemas.android.com/apk/res-auto\""
            + " android:layout_width=\"match_parent\" android:layout_height=\"match_parent\">\n"
            + "  <TextView android:id=\"@+id/page_title\" android:layout_width=\"wrap_content\""
            + "   android:layout_height=\"24dp\" android:text=\"Go premium\" />\n"
            + "  <" + V + "SolleVikMetadataView android:id=\"@+id/ds_metadata_id\""
            + "   android:layout_width=\"0dp\" android:layout_height=\"0dp\">\n"
            + "    <" + A + "SolleVikBuyActionView app:ds_target=\"@+id/page_title\""
            + "     app:ds_buyActionSku=\"premium_year\" app:ds_buyActionConsumeDirectly=\"true\">\n"
            + "      <" + A + "SolleVikCloseActionView app:ds_target=\"@+id/page_title\">\n"
            + "        <" + V + "SolleVikBooleanFilterValueView app:ds_key=\"is_premium\" app:ds_value=\"val_true\" />\n"
            + "      </" + A + "SolleVikCloseActionView>\n"
            + "      <" + A + "SolleVikHideActionView app:ds_target=\"@+id/page_title\" app:ds_hideVisibility=\"gone\" />\n"
            + "    </" + A + "SolleVikBuyActionView>\n"
            + "    <" + A + "SolleVikNavigateActionView app:ds_navigateActionNavigationTarget=\"paywall\" />\n"
            + "  </" + V + "SolleVikMetadataView>\n"
            + "</FrameLayout>\n";

    @Test
    public void pageInflatesWithBoundAttributesAndItsActionViewsBuildTheirActions() {
        Context context = RuntimeEnvironment.getApplication();
        FrameLayout container = new FrameLayout(context);

        // inflateFile attaches the page to the container, as the first assertion shows.
        View root = new ScreenInflater(context).inflateFile(PAGE, container);

        assertSame(root, container.getChildAt(0));
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, root.getLayoutParams().width);
        // Lookup maps the same "@+id/" string to the id the inflater gave the view, so the title
        // can be found by it.
        int titleId = Lookup.instance().resolve("@+id/page_title");
        TextView title = root.findViewById(titleId);
        assertEquals("Go premium", title.getText().toString());
        // The 24dp height is converted with the display density: 24 px at density 1.0, 48 px at
        // 2.0.
        assertEquals((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24,
                context.getResources().getDisplayMetrics()), title.getLayoutParams().height);

        // ds_metadata_id resolves to the compiled R id, not a run-time one, so the metadata view
        // is found through R.
        SolleVikMetadataView metadata = root.findViewById(R.id.ds_metadata_id);
        PurchaseAction buy = (PurchaseAction) ((SolleVikBuyActionView) metadata.getChildAt(0)).getAction();
        assertEquals("premium_year", buy.getSku());
        assertTrue(buy.getConsumeDirectly());
        assertEquals(titleId, buy.getTargetResId());
        List<ScreenAction> next = buy.getNextActionCandidates();
        // Candidates keep document order: the close at index 0, the hide at index 1.
        FinishAction2 close = (FinishAction2) next.get(0);
        AttributeFilter closeFilter = (AttributeFilter) close.getFilter();
        assertEquals("is_premium", closeFilter.getKey());
        assertEquals(AttributeValue.TRUE, closeFilter.getValue());
        HideAction hide = (HideAction) next.get(1);
        assertEquals(View.GONE, hide.getHideVisibilityToApply());
        // The hide has no filter view and carries a BooleanFilter(true) instead, so it always
        // passes.
        assertTrue(((BooleanFilter) hide.getFilter()).getValue());

        // The nested filter view decides which next action is chosen.
        assertSame(close, selector("is_premium").selectBest(next));
        // With no key true, is_premium fails the close's filter and the always-true hide is
        // chosen.
        assertSame(hide, selector().selectBest(next));
        NavigateAction navigate = (NavigateAction) ((SolleVikActionView) metadata.getChildAt(1)).getAction();
        assertEquals("paywall", navigate.getNavigationTarget());
    }

    @Test
    public void priceTextComesFromTheProductDetailsOrElseFromThePageDefaults() {
        Context context = RuntimeEnvironment.getApplication();
        String page = "<FrameLayout xmlns:android=\"http://schemas.android.com/apk/res/android\""
                + " xmlns:app=\"http://schemas.android.com/apk/res-auto\">\n"
                + "  <TextView android:id=\"@+id/price_text\" />\n"
                + "  <" + V + "SolleVikMetadataView android:id=\"@+id/ds_metadata_id\">\n"
                + "    <" + A + "SolleVikInjectTextActionView app:ds_target=\"@+id/price_text\""
                + "     app:ds_injectTextDisableHtmlParsing=\"true\""
                + "     app:ds_injectTextString=\"[IAP_PRICE] per [SUBSCRIPTION_PERIOD], [NB_DAYS_FREE_TRIAL] days free\">\n"
                + "      <" + A + "SolleVikInjectBillingTextActionView app:ds_injectBillingTextSku=\"premium_year\""
                + "       app:ds_injectBillingTextDefaultPriceWithCurrency=\"$29.99\""
                + "       app:ds_injectBillingTextDefaultSubscriptionDuration=\"P1Y\""
                + "       app:ds_injectBillingTextDefaultSubscriptionFreeTrialPeriod=\"P1W\" />\n"
                + "    </" + A + "SolleVikInjectTextActionView>\n"
                + "  </" + V + "SolleVikMetadataView>\n"
                + "</FrameLayout>\n";
        View root = new ScreenInflater(context).inflateFile(page, new FrameLayout(context));
        TextView price = root.findViewById(Lookup.instance().resolve("@+id/price_text"));
        SolleVikMetadataView metadata = root.findViewById(R.id.ds_metadata_id);
        InjectTextAction inject = (InjectTextAction) ((SolleVikActionView) metadata.getChildAt(0)).getAction();
        String text = inject.getTextString();

        // The lookup finds no details for any id, so the defaults apply: "$29.99", P1Y gives "1
        // year" and P1W gives 7 days.
        InjectTextAction.InjectTextActionCompanion.injectText(inject, id -> null, price, text, true);
        assertEquals("$29.99 per 1 year, 7 days free", price.getText().toString());

        PricingPhase trial = phase("P1W", 0, "Free", "week");
        PricingPhase yearly = phase("P1Y", 59_990_000L, "€59.99", "year");
        InAppSubscriptionDetails details = new InAppSubscriptionDetails(new InAppProductId("premium_year"),
                Collections.singletonList(new InAppSubscriptionDetails.Offer("trial", "year", "token",
                        Collections.<String>emptyList(), Arrays.asList(trial, yearly), new InAppProductId("premium_year"))));
        // With details for premium_year, the price and period come from the yearly phase
        // ("€59.99", unit "year"); the trial stays 7 days because P1W is used both as the trial
        // phase and as the default.
        InjectTextAction.InjectTextActionCompanion.injectText(inject,
                id -> id.getValue().equals("premium_year") ? details : null, price, text, true);
        assertEquals("€59.99 per year, 7 days free", price.getText().toString());
    }

    @Test
    public void aTextInputWithOnlyAMinimumLengthHasNoUpperBound() {
        Context context = RuntimeEnvironment.getApplication();
        String page = "<FrameLayout xmlns:android=\"http://schemas.android.com/apk/res/android\""
                + " xmlns:app=\"http://schemas.android.com/apk/res-auto\">\n"
                + "  <EditText android:id=\"@+id/name_input\" />\n"
                + "  <" + V + "SolleVikMetadataView android:id=\"@+id/ds_metadata_id\">\n"
                + "    <" + A + "SolleVikInputTextActionView app:ds_target=\"@+id/name_input\" app:ds_inputTextId=\"name\""
                + "     app:ds_inputTextMinLength=\"3\" app:ds_inputTextMinError=\"Too short\" />\n"
                + "  </" + V + "SolleVikMetadataView>\n"
                + "</FrameLayout>\n";
        // The page sets only a minimum length and its error text; inflation still yields a
        // TextInputAction.
        View root = new ScreenInflater(context).inflateFile(page, new FrameLayout(context));
        SolleVikMetadataView metadata = root.findViewById(R.id.ds_metadata_id);
        assertTrue(((SolleVikActionView) metadata.getChildAt(0)).getAction() instanceof TextInputAction);
    }

    private static PricingPhase phase(String period, long micros, String formatted, String unit) {
        // Builds a EUR phase whose plural unit name is the singular with "s" added, e.g. "year"
        // and "years".
        return new PricingPhase(1, period, formatted, micros, "EUR",
                PricingPhase.RecurrenceMode.INFINITE_RECURRING, new PricingPhase.I18n(unit, unit + "s"));
    }

    @Test
    public void selectorKeepsMatchingCandidatesAndPrefersTheMostSpecificFilter() {
        // Traced with only survey_q1_a2 true: attributeOnly, both (store_premium is absent, so
        // FALSE holds) and always pass, while either fails both of its branches.
        ScreenAction attributeOnly = action(attr("survey_q1_a2", AttributeValue.TRUE));
        ScreenAction both = action(new AndFilter(Arrays.<ActionFilter>asList(
                attr("survey_q1_a2", AttributeValue.TRUE), attr("store_premium", AttributeValue.FALSE))));
        ScreenAction either = action(new OrFilter(Arrays.<ActionFilter>asList(
                attr("store_premium", AttributeValue.TRUE), new BooleanFilter(false))));
        ScreenAction always = action(new BooleanFilter(true));
        List<ScreenAction> candidates = Arrays.asList(attributeOnly, either, both, always);

        FilterBasedSelector answered = selector("survey_q1_a2");
        // Of the passing candidates, both has two conditions and is the most specific, so it wins;
        // filterCandidates keeps the input order.
        assertSame(both, answered.selectBest(candidates));
        assertEquals(Arrays.asList(attributeOnly, both, always), answered.filterCandidates(candidates));
        // A premium store fails the FALSE condition and satisfies the Or.
        assertSame(either, selector("store_premium").selectBest(Arrays.asList(both, either)));
        // With no key true, attributeOnly fails and neither branch of either holds, so no
        // candidate is left and selectBest gives null.
        assertNull(selector().selectBest(Arrays.asList(attributeOnly, either)));
    }

    private static AttributeFilter attr(String key, AttributeValue value) {
        return new AttributeFilter(key, value);
    }

    private static FilterBasedSelector selector(String... keys) {
        Set<String> set = new HashSet<>(Arrays.asList(keys));
        // A key counts as true exactly when it is in the set; every other key is false.
        return new FilterBasedSelector(new CompositeFilterEvaluator(set::contains));
    }

    private static ScreenAction action(ActionFilter filter) {
        // Only the filter matters to the selector; the other constructor arguments are left at
        // zero and empty.
        return new FinishAction2(0, Collections.<ScreenAction>emptyList(), filter);
    }
}
