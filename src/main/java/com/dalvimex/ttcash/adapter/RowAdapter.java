/*
 * Supplies a fixed grid of 64 non-clickable buttons, creating each one on first request and
 * keeping it, so a position always gets back the same view. Cell 0 gets the "9" and the turquoise
 * background, cell 7 the TT background, and every other cell grey. Each call also resizes the cell
 * to an eighth of the grid height after the gaps.
 */
package com.dalvimex.ttcash.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;

import com.dalvimex.ttcash.R;

/**
 * Les 64 cases de la grille, 8 par ligne : la case 8r porte le "9" offert, les cases 8r+1 à 8r+6
 * reçoivent la saisie et la case 8r+7 la marque TT. Une case mesure le huitième de la hauteur de
 * la grille (moins les espaces), pour que les 64 soient toutes à l'écran.
 */
public class RowAdapter extends BaseAdapter {

	private static final int COUNT = 64;
	/**
	 * One button per position, filled lazily by getView; getItem returns null for a position that
	 * has not been drawn yet.
	 */
	private final Button[] cells = new Button[COUNT];
	private final Context context;

	public RowAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return COUNT;
	}

	@Override
	public Object getItem(int position) {
		return cells[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Chaque case garde son bouton : les animations en cours et le texte restent attachés à
		// la bonne position.
		Button cell = cells[position];
		if (cell == null) {
			cell = new Button(context);
			cell.setGravity(Gravity.CENTER);
			cell.setPadding(0, 0, 0, 0);
			cell.setMinHeight(0);
			cell.setMinimumHeight(0);
			cell.setMinWidth(0);
			cell.setMinimumWidth(0);
			cell.setTextColor(Color.WHITE);
			cell.setFocusable(false);
			cell.setClickable(false);
			if (position == 0) {
				cell.setText("9");
				cell.setBackgroundResource(R.drawable.cr_tirquoise);
			} else if (position == 7) {
				cell.setBackgroundResource(R.drawable.cr_tt);
			} else {
				cell.setBackgroundResource(R.drawable.cr_gris);
			}
			cells[position] = cell;
		}
		// Row height is the grid height minus the seven gaps between eight rows, divided by eight,
		// rounded down: a height of 800 with spacing 8 gives (800 - 56) / 8 = 93. The parent must
		// be a GridView for the cast to hold.
		int spacing = ((GridView) parent).getVerticalSpacing();
		cell.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (parent.getHeight() - 7 * spacing) / 8));
		return cell;
	}
}
