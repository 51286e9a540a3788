package com.dalvimex.ttcash.gamelogic;

import android.util.Pair;

import com.dalvimex.ttcash.model.Element;

import java.util.ArrayList;

public class TTCashAlgo {

	ArrayList<Element> secretNumbers = new ArrayList<Element>();
	/**
	 * Works on clones because executeGameLogic overwrites matched numbers, which leaves the
	 * caller's array untouched. The marks stay in place, so an instance scores one guess only.
	 */
	public TTCashAlgo(Element[] arrayNum){
		for(Element numberRandom: arrayNum){
			secretNumbers.add((Element) numberRandom.clone());
		}
	}

	/**
	 * Both arrays need at least six parseable numbers. For secret 1 2 3 4 5 6 and guess 1 3 3 9 9
	 * 9 the result is b-b---. The second 3 earns no 'j' because its match was already used.
	 */
	public Pair<Boolean, char[]> executeGameLogic(Element[] arrayUser) {
		char[] marks = { '-', '-', '-', '-', '-', '-' };

		// first step we look at the position of value
		for (int i = 0; i < 6; i++) {
			if (Integer.parseInt(arrayUser[i].getNumber()) == Integer.parseInt(secretNumbers.get(i).getNumber())) {
				marks[i] = 'b';
				// -5 marks a secret number as used so it is never counted twice.
				secretNumbers.get(i).setNumber("" + -5);
			}
		}
		// second step we look at the existence of a value
		for (int i = 0; i < 6; i++) {
			if (marks[i] != 'b') {
				int pos = existIn(Integer.parseInt(arrayUser[i].getNumber()), secretNumbers);

				if (pos != -5) {
					marks[i] = 'j';
					secretNumbers.get(pos).setNumber("" + -5);
				}
			}
		}

		// returns the result of the game
		return new Pair<Boolean, char[]>(isWinner(marks), marks);
	}

    /**
     * @param a
     * @param b
     * @return var
     */
    private static int existIn(int a, ArrayList<Element> b) {
        // -5 also means "not found"; no real index is negative.
        int var = -5;
        for (int i = 0; i < b.size(); i++) {
            if (a == Integer.parseInt(b.get(i).getNumber())) {
                var = i;
                break;
            }
        }
        return var;
    }

    /**
     * @param c
     * @return var
     */
    private boolean isWinner(final char[] c) {
        boolean var = true;
		for (char element : c) {
			if (element != 'b') {
				var = false;
				break;
			}
		}
        return var;
	}


    /**
	 * @param c
	 * @return var
	 */
	public static boolean isBExist(char[] c) {
        boolean var = false;
		for (char element : c) {
			if (element == 'b') {
				var = true;
				break;
			}
		}
        return var;
	}

}
