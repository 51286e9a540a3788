/*
 * Models one cell of the TTcash grid as a type (gray, yellow, turquoise) plus the digit string it
 * shows, and flips an Android Button to reveal that cell. Each animate method chains two
 * Rotate3dAnimation runs: the first is started on the button, and its end callback builds and
 * starts the second, whose start callback swaps the button's text and background. Only animate
 * tells a caller when the flip finishes, through the listener it keeps in a field. The static
 * helpers convert between a digit string and an array of six gray cells, with the string form
 * carrying a leading 9.
 */
package com.dalvimex.ttcash.model;

import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.widget.Button;

import com.dalvimex.ttcash.R;
import com.dalvimex.ttcash.animation.Rotate3dAnimation;
import com.dalvimex.ttcash.utils.StringUtils;

/**
 * Le modal qui traite les cases du TTcash (cases grises, jeunes, turquoise).
 * 
 * 
 */
public class Element implements Cloneable{

	/**
	 * Called once the second half of a flip started by animate ends; animateOffert and animateTT
	 * never call it.
	 */
	public interface OnElementCompleteAnimListener {
		void onElementCompleteAnimListener();
	}

	/**
	 * Each animate call overwrites this field, and it is read only when that call's second
	 * rotation ends, so calling animate again before an earlier flip completes makes the earlier
	 * flip notify the newer listener.
	 */
	private OnElementCompleteAnimListener onElementCompleteAnimListener;

	/**
	 * Les différentes types des cases.
	 * 
	 * 
	 */
	public static enum ElementType {
		/**
		 * In animate, GRAY selects cr_gris, GREEN selects cr_tirquoise and YELLO selects cr_jaune
		 * as the button background.
		 */
		GRAY, YELLO, GREEN
	}

	/**
	 * Type de la case (grise, jeune, turquoise).
	 */
	private ElementType type;

	/**
	 * Nombre à afficher sur la case.
	 */
	private String number;

	/**
	 * Constructer d'une case
	 * 
	 * @param type
	 *            type de la case (grise, jeune ou turquoise).
	 * @param number
	 *            nombre à afficher sur la case.
	 */
	public Element(ElementType type, String number) {
		this.type = type;
		this.number = number;
	}

	/**
	 * Récupérer le type de la case
	 * 
	 * @return le type de la case (grise, jeune ou turquoise).
	 */
	public ElementType getType() {
		return type;
	}

	/**
	 * Modifier le type de la case
	 * 
	 * @param type
	 *            type de la case (grise, jeune ou turquoise).
	 */
	public void setType(ElementType type) {
		this.type = type;
	}

	/**
	 * Récupérer le nombre à afficher sur la case
	 * 
	 * @return le nombre
	 */
	public String getNumber() {
		return number;
	}

	/**
	 * Modifier le nombre à afficher sur la case. les nombres sont stockés en
	 * formats chaines.
	 * 
	 * @param number
	 *            le nombre à afficher sur la case
	 */
	public void setNumber(String number) {
		this.number = number;
	}

	/**
	 * Clears to the empty string rather than null, so getNumber(Element[]) appends nothing for
	 * this cell instead of the text "null".
	 */
	public void resetNumber() {
		this.number = "";
	}

	@Override
	public Object clone() {
		Object clone = null;
		try {
			// Because the class implements Cloneable, super.clone() succeeds and gives a shallow
			// copy: the type, the number string and the stored listener are shared with the
			// original.
			clone = super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace(System.err);
		}
		return clone;
	}

	/**
	 * Aninmer la case
	 * 
	 * @param mContainer
	 *            la case à animer.
	 * @param withNum
	 *            ouvrir avec le nombre correcte.
	 * @param onElementCompleteAnimListener
	 *            la méthode à invoquer après la fin d'animation de la case.
	 */
	public void animate(final Button mContainer, final boolean withNum, final OnElementCompleteAnimListener onElementCompleteAnimListener) {
		this.onElementCompleteAnimListener = onElementCompleteAnimListener;

		// Both rotations take their centre from the button's current laid-out size; before layout,
		// getWidth and getHeight return 0.
		final float centerX = mContainer.getWidth() / 2.0f;
		final float centerY = mContainer.getHeight() / 2.0f;
		Rotate3dAnimation rotation = new Rotate3dAnimation(true, 0, 90, centerX, centerY, 310.0f, true);
		rotation.setDuration(150);
		// fillAfter keeps the end state of the first rotation on the button until the second
		// starts, so the button does not snap back between the two halves.
		rotation.setFillAfter(true);
		rotation.setInterpolator(new AccelerateInterpolator());
		rotation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {

				// The second half is built here, inside the first half's end callback, so it
				// starts only after the first has fully run; it has no fillAfter, so the button
				// returns to its untransformed state when it ends.
				Rotate3dAnimation _rotation = new Rotate3dAnimation(true, 270, 360, centerX, centerY, 0.0f, false);
				_rotation.setDuration(150);
				_rotation.setInterpolator(new AccelerateInterpolator());
				_rotation.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationEnd(Animation animation) {

						// Reads the field rather than the parameter, so it calls whichever
						// listener the latest animate call stored.
						if (Element.this.onElementCompleteAnimListener != null)
							Element.this.onElementCompleteAnimListener.onElementCompleteAnimListener();
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationStart(Animation animation) {

						// The number is shown when withNum is true or the cell is GREEN. For
						// example, a YELLO cell with withNum false ends up blank, while a GREEN
						// cell always shows its digit.
						mContainer.setText((withNum || getType() == ElementType.GREEN) ? getNumber()
								: "");
						if (getType() == ElementType.GRAY)
							mContainer.setBackgroundResource(R.drawable.cr_gris);
						else if (getType() == ElementType.GREEN)
							mContainer.setBackgroundResource(R.drawable.cr_tirquoise);
						else if (getType() == ElementType.YELLO)
							mContainer.setBackgroundResource(R.drawable.cr_jaune);
					}
				});
				mContainer.startAnimation(_rotation);
			}
		});
		mContainer.startAnimation(rotation);
	}

	/**
	 * Runs the same two-step flip as animate but ignores this element's type and number: the
	 * button always ends showing "9" on the turquoise background, and no listener is called.
	 */
	public void animateOffert(final Button mContainer) {
		final float centerX = mContainer.getWidth() / 2.0f;
		final float centerY = mContainer.getHeight() / 2.0f;
		Rotate3dAnimation rotation = new Rotate3dAnimation(true, 0, 90, centerX, centerY, 310.0f, true);
		rotation.setDuration(150);
		rotation.setFillAfter(true);
		rotation.setInterpolator(new AccelerateInterpolator());
		rotation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {

				Rotate3dAnimation _rotation = new Rotate3dAnimation(true, 270, 360, centerX, centerY, 0.0f, false);
				_rotation.setDuration(150);
				_rotation.setInterpolator(new AccelerateInterpolator());
				_rotation.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationEnd(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationStart(Animation animation) {

						mContainer.setText("9");
						mContainer.setBackgroundResource(R.drawable.cr_tirquoise);
					}
				});
				mContainer.startAnimation(_rotation);
			}
		});
		mContainer.startAnimation(rotation);
	}

	/**
	 * Runs the same two-step flip, ending on the cr_tt background with no text; nothing is
	 * notified when it ends.
	 */
	public void animateTT(final Button mContainer) {
		final float centerX = mContainer.getWidth() / 2.0f;
		final float centerY = mContainer.getHeight() / 2.0f;
		Rotate3dAnimation rotation = new Rotate3dAnimation(true, 0, 90, centerX, centerY, 310.0f, true);
		rotation.setDuration(150);
		rotation.setFillAfter(true);
		rotation.setInterpolator(new AccelerateInterpolator());
		rotation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {

				Rotate3dAnimation _rotation = new Rotate3dAnimation(true, 270, 360, centerX, centerY, 0.0f, false);
				_rotation.setDuration(150);
				_rotation.setInterpolator(new AccelerateInterpolator());
				_rotation.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationEnd(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationStart(Animation animation) {

						mContainer.setText("");
						mContainer.setBackgroundResource(R.drawable.cr_tt);
					}
				});
				mContainer.startAnimation(_rotation);
			}
		});
		mContainer.startAnimation(rotation);
	}

	/**
	 * Fonction statique qui transforme un nombre en format chaine à une matrice
	 * d'éléments (cases).
	 * 
	 * @param num
	 *            chaine qui représente le nombre.
	 * @return la matrice d'éléments (cases).
	 */
	public static Element[] createNumber(String num) {
		// Returns null, not an empty array, when StringUtils.isStringEmpty reports num empty.
		Element[] arrayNum = null;
		if (!StringUtils.isStringEmpty(num)) {
			// The array always has length six, holding one gray cell per character and null in the
			// slots that are left. For example, "123" gives cells "1", "2", "3" and then three
			// nulls.
			arrayNum = new Element[6];
			char[] numArray = num.toCharArray();
			for (int i = 0; i < numArray.length; i++) {
				arrayNum[i] = new Element(ElementType.GRAY, "" + numArray[i]);
			}
		}
		return arrayNum;
	}

	/**
	 * Fonction statique qui transforme une matrice d'éléments (cases) en format
	 * chaine.
	 * 
	 * @param el
	 *            matrice d'éléments (cases).
	 * @return chaine qui représente le nombre.
	 */
	public static String getNumber(Element[] el) {

		String num = "";

		// A leading "9" is added only for a non-null, non-empty array; a null or zero-length array
		// gives "".
		if (el != null && el.length != 0) {
			num += "9";
		}

		if (el != null)
			for (int i = 0; i < el.length; i++) {
				num += el[i].getNumber();
			}

		return num;
	}
}
