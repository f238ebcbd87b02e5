/*
 * Builds two Android view lists from a fixed table of eight card ids, each with a cost and an
 * image. buildCardList shows a priced row for every table id missing from the given list, and a
 * row tap passes that id to activity.buyGoods. buildChoiceList shows a checkbox row for every
 * listed id, split into ids 1–5 and 6–8. Each checkbox group is handed to a CheckBoxGroup whose
 * onItemSelected writes the chosen id into activity.gameSettings and saves it with
 * activity.saveMyOptions. Both methods build new views on each call, and all sizes are dp values
 * scaled by activity.getDensity().
 */
package app.game;

import app.util.Tools;

import android.graphics.Color;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import valnera.sk.valnera.MainActivity;
import valnera.sk.valnera.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CardListBuilder {
    public MainActivity activity;
    /**
     * Written by buildCardList: true only when that call added no card row, meaning all eight
     * table ids were in activeCardIds; it stays false until the first call.
     */
    public boolean allCardsShown = false;

    public CardListBuilder(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * Returns a vertical container with one row per table id that activeCardIds does not contain,
     * or a single message when there are none. Rows follow HashMap iteration order, which the Map
     * contract does not fix. Ids in activeCardIds outside 1–8 have no effect, and a null list
     * fails on the first contains call.
     */
    public LinearLayout buildCardList(List<Integer> activeCardIds) {
        LinearLayout container = new LinearLayout(activity);
        container.setOrientation(LinearLayout.VERTICAL);

        // Ids 1–5 cost 1500 and ids 6–8 cost 2500; buildChoiceList keeps its own copy of this
        // table, so both copies must change together.
        Map<Integer, CardSpec> allCards = new HashMap<>();
        allCards.put(1, new CardSpec(1500, R.drawable.r_card));
        allCards.put(2, new CardSpec(1500, R.drawable.r_card2));
        allCards.put(3, new CardSpec(1500, R.drawable.r_card3));
        allCards.put(4, new CardSpec(1500, R.drawable.r_card4));
        allCards.put(5, new CardSpec(1500, R.drawable.r_card5));
        allCards.put(6, new CardSpec(2500, R.drawable.option_type_card_1));
        allCards.put(7, new CardSpec(2500, R.drawable.option_type_card_2));
        allCards.put(8, new CardSpec(2500, R.drawable.option_type_card_3));

        // Counts the rows added; e.g. activeCardIds of [1, 6] leaves ids 2–5, 7 and 8, so it ends
        // at 6.
        int unlockedCount = 0;

        for (Map.Entry<Integer, CardSpec> entry : allCards.entrySet()) {
            Integer cardId = entry.getKey();
            CardSpec spec = entry.getValue();

            if (!activeCardIds.contains(cardId)) {
                unlockedCount++;

                LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                // Density converts dp to pixels and the cast truncates: at density 1.5, 2 dp gives
                // 3 px, and 5 dp would give 7 px rather than 7.5.
                rowParams.bottomMargin = (int) (activity.getDensity() * 2);

                LinearLayout row = new LinearLayout(activity);
                row.setOrientation(LinearLayout.HORIZONTAL);
                row.setLayoutParams(rowParams);
                row.setBackgroundResource(R.drawable.style_select_menu_1);
                row.setClickable(true);
                row.setPadding((int) (activity.getDensity() * 10), (int) (activity.getDensity() * 5),
                        (int) (activity.getDensity() * 3), (int) (activity.getDensity() * 5));

                // Weight 1 lets the price label take the row's spare width, which pushes the card
                // image to the right end.
                LinearLayout.LayoutParams priceParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT, 1);
                priceParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
                priceParams.rightMargin = (int) (activity.getDensity() * 5);

                TextView priceLabel = new TextView(activity);
                priceLabel.setTypeface(activity.getMonitorFont());
                // The label is the cost, a space, and the word form Tools.pluralize picks for that cost from the
                // three string resources.
                priceLabel.setText(spec.cost + " " + Tools.pluralize(spec.cost,
                        activity.getString(R.string.txt_68),
                        activity.getString(R.string.txt_69),
                        activity.getString(R.string.txt_70)));
                priceLabel.setLayoutParams(priceParams);
                priceLabel.setTextSize(19);
                priceLabel.setTextColor(Color.WHITE);
                row.addView(priceLabel);

                // Fixed 50 dp height with wrapped width; setAdjustViewBounds below lets the width
                // follow the drawable's aspect ratio.
                LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        (int) (activity.getDensity() * 50));
                imageParams.gravity = Gravity.CENTER;

                ImageView cardImage = new ImageView(activity);
                cardImage.setImageResource(spec.imageRes);
                cardImage.setLayoutParams(imageParams);
                cardImage.setAdjustViewBounds(true);
                row.addView(cardImage);

                // The id is stored on the row so the listener reads it back from the clicked view;
                // the cast holds because an autoboxed Integer is stored.
                row.setTag(cardId);
                row.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        activity.buyGoods(v, (Integer) v.getTag());
                    }
                });

                container.addView(row);

                // An empty TableRow with 1 px bottom padding and a dark background draws a thin
                // rule under each row; that 1 px is not density-scaled.
                TableRow separator = new TableRow(activity);
                separator.setBackgroundColor(Color.parseColor("#111111"));
                separator.setPadding(0, 0, 0, 1);
                container.addView(separator);
            }
        }

        allCardsShown = (unlockedCount == 0);

        // Shows the txt_115 text in place of card rows, so the returned container is never empty.
        if (unlockedCount == 0) {
            TextView allOwned = new TextView(activity);
            allOwned.setText(activity.getString(R.string.txt_115));
            allOwned.setTypeface(activity.getMonitorFont());
            allOwned.setTextSize(18);
            allOwned.setTextColor(Color.WHITE);
            allOwned.setPadding(
                    (int) (activity.getDensity() * 10),
                    (int) (activity.getDensity() * 10),
                    (int) (activity.getDensity() * 10),
                    (int) (activity.getDensity() * 10));
            container.addView(allOwned);
        }

        return container;
    }

    /**
     * Returns a container with a checkbox row for each id in 1–8 that activeCardIds contains: ids
     * 1–5 first, then 6–8, each group in ascending order. Ids outside 1–8 are ignored. An empty
     * list gives an empty container, and both CheckBoxGroups are still created with empty box
     * lists.
     */
    public LinearLayout buildChoiceList(List<Integer> activeCardIds) {
        LinearLayout container = new LinearLayout(activity);
        container.setOrientation(LinearLayout.VERTICAL);

        Map<Integer, CardSpec> allCards = new HashMap<>();
        allCards.put(1, new CardSpec(1500, R.drawable.r_card));
        allCards.put(2, new CardSpec(1500, R.drawable.r_card2));
        allCards.put(3, new CardSpec(1500, R.drawable.r_card3));
        allCards.put(4, new CardSpec(1500, R.drawable.r_card4));
        allCards.put(5, new CardSpec(1500, R.drawable.r_card5));
        allCards.put(6, new CardSpec(2500, R.drawable.option_type_card_1));
        allCards.put(7, new CardSpec(2500, R.drawable.option_type_card_2));
        allCards.put(8, new CardSpec(2500, R.drawable.option_type_card_3));

        // The order of this list fixes the order of the rows for ids 1–5.
        List<Integer> firstGroupIds = new ArrayList<>();
        List<CheckBox> firstGroupBoxes = new ArrayList<>();
        firstGroupIds.add(1);
        firstGroupIds.add(2);
        firstGroupIds.add(3);
        firstGroupIds.add(4);
        firstGroupIds.add(5);

        for (int idx = 0; idx < firstGroupIds.size(); idx++) {
            // List.contains compares with equals, so Integer ids match by value.
            if (activeCardIds.contains(firstGroupIds.get(idx))) {
                // Never null here, because every id in the group has an entry in the table.
                CardSpec spec = allCards.get(firstGroupIds.get(idx));

                LinearLayout row = new LinearLayout(activity);
                row.setOrientation(LinearLayout.HORIZONTAL);
                row.setPadding((int) (activity.getDensity() * 5), (int) (activity.getDensity() * 5),
                        (int) (activity.getDensity() * 5), (int) (activity.getDensity() * 5));
                row.setClickable(true);
                row.setBackgroundResource(R.drawable.style_select_menu_1);
                // callOnClick runs only the OnClickListener attached to the row's checkbox, not
                // the checkbox's own toggle, so a tap on the row acts only through whatever
                // listener is set on the box. The row's tag must hold its CheckBox, and that tag
                // is set before the row is added.
                row.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((CheckBox) v.getTag()).callOnClick();
                    }
                });

                LinearLayout.LayoutParams checkParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                checkParams.gravity = Gravity.CENTER;

                // Wrapping the activity in a ContextThemeWrapper applies the MyCheckbox style to
                // the box.
                CheckBox check = new CheckBox(new ContextThemeWrapper(activity, R.style.MyCheckbox), null, R.style.MyCheckbox);
                check.setLayoutParams(checkParams);
                check.setClickable(true);
                check.setPadding((int) (activity.getDensity() * 3), (int) (activity.getDensity() * 3),
                        (int) (activity.getDensity() * 3), (int) (activity.getDensity() * 3));
                // The box's tag carries the card id that onItemSelected reads back.
                check.setTag(firstGroupIds.get(idx));
                row.addView(check, checkParams);

                // Pre-checks the box whose id equals the stored selectedCard; if no shown id
                // matches, every box in the group starts unchecked.
                if (activity.gameSettings.selectedCard == firstGroupIds.get(idx).intValue()) {
                    check.setChecked(true);
                }

                ImageView cardImage = new ImageView(activity);
                LinearLayout.LayoutParams imgParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        (int) (activity.getDensity() * 50));
                imgParams.gravity = Gravity.CENTER;
                imgParams.leftMargin = (int) (activity.getDensity() * 7);
                cardImage.setLayoutParams(imgParams);
                cardImage.setImageResource(spec.imageRes);
                cardImage.setAdjustViewBounds(true);
                row.addView(cardImage);

                row.setTag(check);
                container.addView(row);

                firstGroupBoxes.add(check);

                TableRow separator = new TableRow(activity);
                separator.setBackgroundColor(Color.parseColor("#111111"));
                separator.setPadding(0, 0, 0, 1);
                container.addView(separator);
            }
        }

        // The group is not kept in a variable; passing the boxes to its constructor is its only
        // tie to them. On selection it stores the box's tag id in selectedCard and saves it as a
        // decimal string with 7 as the first argument, e.g. id 3 is saved as "3".
        new CheckBoxGroup(firstGroupBoxes) {
            @Override
            public void onItemSelected(CheckBox checkbox) {
                Integer cardId = (Integer) checkbox.getTag();
                activity.gameSettings.selectedCard = cardId;
                activity.saveMyOptions(7, String.valueOf(cardId));
            }
        };

        // Ids 6–8 repeat the same row layout but read and write selectedBonusCard and save with 8
        // as the first argument.
        List<Integer> secondGroupIds = new ArrayList<>();
        List<CheckBox> secondGroupBoxes = new ArrayList<>();
        secondGroupIds.add(6);
        secondGroupIds.add(7);
        secondGroupIds.add(8);

        for (int idx = 0; idx < secondGroupIds.size(); idx++) {
            if (activeCardIds.contains(secondGroupIds.get(idx))) {
                CardSpec spec = allCards.get(secondGroupIds.get(idx));

                LinearLayout row = new LinearLayout(activity);
                row.setOrientation(LinearLayout.HORIZONTAL);
                row.setPadding((int) (activity.getDensity() * 5), (int) (activity.getDensity() * 5),
                        (int) (activity.getDensity() * 5), (int) (activity.getDensity() * 5));
                row.setClickable(true);
                row.setBackgroundResource(R.drawable.style_select_menu_1);
                row.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((CheckBox) v.getTag()).callOnClick();
                    }
                });

                LinearLayout.LayoutParams checkParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                checkParams.gravity = Gravity.CENTER;

                CheckBox check = new CheckBox(new ContextThemeWrapper(activity, R.style.MyCheckbox), null, R.style.MyCheckbox);
                check.setLayoutParams(checkParams);
                check.setClickable(true);
                check.setPadding((int) (activity.getDensity() * 3), (int) (activity.getDensity() * 3),
                        (int) (activity.getDensity() * 3), (int) (activity.getDensity() * 3));
                check.setTag(secondGroupIds.get(idx));
                row.addView(check, checkParams);

                // Pre-checks the stored bonus selection the same way; a selectedBonusCard outside
                // the shown ids leaves all boxes unchecked.
                if (activity.gameSettings.selectedBonusCard == secondGroupIds.get(idx).intValue()) {
                    check.setChecked(true);
                }

                ImageView cardImage = new ImageView(activity);
                LinearLayout.LayoutParams imgParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        (int) (activity.getDensity() * 50));
                imgParams.gravity = Gravity.CENTER;
                imgParams.leftMargin = (int) (activity.getDensity() * 7);
                cardImage.setLayoutParams(imgParams);
                cardImage.setImageResource(spec.imageRes);
                cardImage.setAdjustViewBounds(true);
                row.addView(cardImage);

                row.setTag(check);
                container.addView(row);

                secondGroupBoxes.add(check);

                TableRow separator = new TableRow(activity);
                separator.setBackgroundColor(Color.parseColor("#111111"));
                separator.setPadding(0, 0, 0, 1);
                container.addView(separator);
            }
        }

        new CheckBoxGroup(secondGroupBoxes) {
            @Override
            public void onItemSelected(CheckBox checkbox) {
                Integer cardId = (Integer) checkbox.getTag();
                activity.gameSettings.selectedBonusCard = cardId;
                activity.saveMyOptions(8, String.valueOf(cardId));
            }
        };

        return container;
    }
}
