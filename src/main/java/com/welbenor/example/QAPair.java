/*
 * Holds one quiz question with four answer slots and a parallel array of correctness flags, filled
 * by the full constructor that the shorter ones delegate to. A button id picks a slot's flag in
 * checkAnswer, and getCorrectAnswer returns the first flagged slot's text.
 */
package com.welbenor.example;

/**
 * One question with its answers A-D, each flagged true or false. A three-answer question leaves A
 * empty; a True/False statement keeps True as A and False as B.
 */
public class QAPair {

	public static final int MULTI4 = 4;
	public static final int MULTI3 = 3;
	public static final int TF = 2;

	private int type;
	private String question;
	private String[] answers;
	private boolean[] flags;

	public QAPair(int type, String question, String a, String b, String c, String d,
			boolean fa, boolean fb, boolean fc, boolean fd) {
		this.type = type;
		this.question = question;
		answers = new String[] { a, b, c, d };
		flags = new boolean[] { fa, fb, fc, fd };
	}

	public QAPair(int type, String question, String b, String c, String d, boolean fb, boolean fc, boolean fd) {
		// Slot A's flag is false, so the empty slot can never be scored correct.
		this(type, question, "", b, c, d, false, fb, fc, fd);
	}

	public QAPair(int type, String question, boolean answer) {
		this(type, question, "True", "False", "", "", answer, !answer, false, false);
	}

	public int getType() {
		return type;
	}

	public String getQuestion() {
		return question;
	}

	public String getAnswerA() {
		return answers[0];
	}

	public String getAnswerB() {
		return answers[1];
	}

	public String getAnswerC() {
		return answers[2];
	}

	public String getAnswerD() {
		return answers[3];
	}

	/**
	 * The True and False buttons share slots A and B; an unknown id scores false. Example: new
	 * QAPair(TF, q, false) gives flags {false, true, false, false}, so btnfalse returns true.
	 */
	public boolean checkAnswer(int viewId) {
		if (viewId == R.id.btna || viewId == R.id.btntrue)
			return flags[0];
		if (viewId == R.id.btnb || viewId == R.id.btnfalse)
			return flags[1];
		if (viewId == R.id.btnc)
			return flags[2];
		return viewId == R.id.btnd && flags[3];
	}

	/**
	 * With several flags set, only the first flagged answer is returned; with none, the empty
	 * string.
	 */
	public String getCorrectAnswer() {
		for (int i = 0; i < flags.length; i++)
			if (flags[i])
				return answers[i];
		return "";
	}

}
