package com.welbenor.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** Each job of the app, run as a user runs it: from the home screen, pressing what a user presses. */
@RunWith(RobolectricTestRunner.class)
public class QuizTest {

	// The right answer to each question in res/values/strings.xml
	private static final Map<String, String> RIGHT = Map.of(
			"What is the largest planet in the solar system?", "Jupiter",
			"How many continents are there?", "Seven",
			"Which gas do plants take in from the air?", "Carbon dioxide",
			"At what Celsius temperature does water freeze?", "0",
			"The Sun is a star.", "True",
			"Spiders have six legs.", "False");

	/**
	 * The True and False buttons are listed too, so pressRight also answers statements.
	 */
	private static final int[] ANSWER_BUTTONS = { R.id.btna, R.id.btnb, R.id.btnc, R.id.btnd, R.id.btntrue, R.id.btnfalse };

	@Test
	public void launcherOpensHomeWithActionBarStartAndOptions() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// The activity is found from the launch intent, which shows that the launcher opens
		// MainActivity.
		Class<? extends Activity> home = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		MainActivity main = (MainActivity) Robolectric.buildActivity(home, launch).setup().get();

		assertTrue(main.getSupportActionBar().isShowing());
		assertEquals("Quiz", main.getSupportActionBar().getTitle());
		for (int id : new int[] { R.id.startBtn, R.id.shuffleQ, R.id.shuffleA, R.id.sfx })
			assertTrue(main.findViewById(id).isShown());
	}

	@Test
	public void optionIsKeptAndReadInTheQuiz() {
		// The click is saved in preferences, so a fresh home screen and the quiz both see it.
		setOptions(R.id.sfx);

		assertTrue(((CheckBox) home().findViewById(R.id.sfx)).isChecked());
		QuizActivity quiz = startQuiz();
		assertTrue(quiz.getPref("SFX"));
		assertFalse(quiz.getPref("ShuffleQ"));
	}

	@Test
	public void startShowsEachShapeOfQuestionInItsLayout() {
		QuizActivity quiz = startQuiz();

		assertTrue((quiz.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
		assertEquals("Score: 0 of 0", text(quiz, R.id.scoreTxt));
		assertTrue(quiz.findViewById(R.id.btna).isShown());
		assertEquals("Jupiter", text(quiz, R.id.btnb));

		// The third question has three answers, so A is hidden. After two more answers the fifth
		// question is a True/False statement.
		answerAndContinue(quiz, 2);
		assertFalse(quiz.findViewById(R.id.btna).isShown());
		assertEquals("Carbon dioxide", text(quiz, R.id.btnc));

		answerAndContinue(quiz, 2);
		assertFalse(quiz.findViewById(R.id.btnb).isShown());
		assertTrue(quiz.findViewById(R.id.btntrue).isShown());
	}

	@Test
	public void answerIsScored() {
		QuizActivity quiz = startQuiz();

		pressRight(quiz);
		assertEquals("Correct!", text(quiz, R.id.reactionTxt));
		assertEquals(Color.GREEN, ((TextView) quiz.findViewById(R.id.reactionTxt)).getCurrentTextColor());
		assertEquals("Score: 1 of 1", text(quiz, R.id.scoreTxt));
		// One of six questions gives 16, not 17, so the percentage is cut down rather than
		// rounded.
		assertEquals("Completed: 16%", text(quiz, R.id.progressTxt));

		quiz.findViewById(R.id.nextBtn).performClick();
		// A is wrong for this question, and the response text then names the right answer.
		quiz.findViewById(R.id.btna).performClick();
		assertEquals("Sorry!", text(quiz, R.id.reactionTxt));
		assertEquals(Color.RED, ((TextView) quiz.findViewById(R.id.reactionTxt)).getCurrentTextColor());
		assertEquals("Score: 1 of 2", text(quiz, R.id.scoreTxt));
		assertEquals("The answer was: Seven", text(quiz, R.id.responseTxt));
	}

	@Test
	public void wholeQuizShowsAdsThenFinishesOrResets() throws Exception {
		QuizActivity quiz = startQuiz();

		assertEquals(6, answerAll(quiz).size());
		assertEquals("Score: 6 of 6", text(quiz, R.id.scoreTxt));
		assertEquals("Completed: 100%", text(quiz, R.id.progressTxt));
		// The fifth answer shows the loaded ad, and its closing requests the next one
		List<String> ads = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Ads"))
			ads.add(item.msg);
		assertEquals(List.of("loaded", "shown", "loaded"), ads);

		// A line of a shape that loadAllQs skips is not counted as a question
		Field data = QuizActivity.class.getDeclaredField("data");
		// getDeclaredField reaches the field whatever its access, and setAccessible lets a private
		// one be read and written.
		data.setAccessible(true);
		List<String> lines = new ArrayList<>(List.of((String[]) data.get(quiz)));
		lines.add("Multi|A line of another shape|a|b");
		// The extra line stays in the data the reset reloads, yet the count must stay six.
		data.set(quiz, lines.toArray(new String[0]));
		quiz.findViewById(R.id.resetBtn).performClick();
		assertEquals("Score: 0 of 0", text(quiz, R.id.scoreTxt));
		assertFalse(quiz.findViewById(R.id.resetBtn).isShown());
		assertEquals(6, answerAll(quiz).size());
		assertEquals("Score: 6 of 6", text(quiz, R.id.scoreTxt));
		assertEquals("Completed: 100%", text(quiz, R.id.progressTxt));

		// On the last question Next reads Finish and ends the activity.
		quiz.findViewById(R.id.nextBtn).performClick();
		assertTrue(quiz.isFinishing());
	}

	@Test
	public void shuffledQuizAsksEachQuestionOnceAndScoresTheRightButton() {
		setOptions(R.id.shuffleQ, R.id.shuffleA);
		QuizActivity quiz = startQuiz();

		// The set shows that every question came up, and six out of six shows that none came
		// twice.
		assertEquals(RIGHT.keySet(), new HashSet<>(answerAll(quiz)));
		assertEquals("Score: 6 of 6", text(quiz, R.id.scoreTxt));
	}

	@Test
	public void soundEffectsPlayForEachAnswer() {
		List<ShadowMediaPlayer> players = new ArrayList<>();
		// Each player's shadow is recorded in the order the players are created.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
		DataSource correct = DataSource.toDataSource("android.resource://com.welbenor.example/" + R.raw.correct);
		DataSource sorry = DataSource.toDataSource("android.resource://com.welbenor.example/" + R.raw.sorry);
		// Robolectric's shadow player needs media info registered for every source it is given.
		ShadowMediaPlayer.addMediaInfo(correct, new ShadowMediaPlayer.MediaInfo());
		ShadowMediaPlayer.addMediaInfo(sorry, new ShadowMediaPlayer.MediaInfo());
		setOptions(R.id.sfx);
		QuizActivity quiz = startQuiz();

		pressRight(quiz);
		quiz.findViewById(R.id.nextBtn).performClick();
		quiz.findViewById(R.id.btna).performClick();

		assertEquals(List.of(correct, sorry), List.of(players.get(0).getDataSource(), players.get(1).getDataSource()));
		assertEquals(ShadowMediaPlayer.State.STARTED, players.get(1).getState());
	}

	@Test
	public void upArrowGoesHome() {
		QuizActivity quiz = startQuiz();

		// The up arrow is handled by navigating up to the parent; Robolectric's task manager does no more
		assertTrue(shadowOf(quiz).clickMenuItem(android.R.id.home));
		assertEquals(MainActivity.class.getName(), quiz.getSupportParentActivityIntent().getComponent().getClassName());
	}

	@Test
	public void questionTextIsLargerOnALargerScreen() {
		float normal = ((TextView) startQuiz().findViewById(R.id.questionTxt)).getTextSize();
		// The new qualifiers apply only to activities built after this call.
		RuntimeEnvironment.setQualifiers("xlarge");
		assertTrue(((TextView) startQuiz().findViewById(R.id.questionTxt)).getTextSize() > normal);
	}

	@Test
	public void qaPairScoresEachTypeByItsFlags() {
		QAPair four = new QAPair(QAPair.MULTI4, "q", "a", "b", "c", "d", false, false, false, true);
		assertTrue(four.checkAnswer(R.id.btnd));
		assertFalse(four.checkAnswer(R.id.btna));
		assertEquals("d", four.getCorrectAnswer());

		QAPair three = new QAPair(QAPair.MULTI3, "q", "b", "c", "d", true, false, false);
		assertTrue(three.checkAnswer(R.id.btnb));
		assertFalse(three.checkAnswer(R.id.btna));
		assertEquals("b", three.getCorrectAnswer());

		QAPair statement = new QAPair(QAPair.TF, "q", false);
		assertTrue(statement.checkAnswer(R.id.btnfalse));
		assertFalse(statement.checkAnswer(R.id.btntrue));
		assertEquals("False", statement.getCorrectAnswer());
	}

	/**
	 * Each call builds a new activity, so state shared between calls lives only in preferences.
	 */
	private static MainActivity home() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	private static void setOptions(int... boxes) {
		MainActivity main = home();
		for (int box : boxes)
			main.findViewById(box).performClick();
	}

	private static QuizActivity startQuiz() {
		MainActivity main = home();
		main.findViewById(R.id.startBtn).performClick();
		// The quiz is built from the intent Start actually sent.
		return Robolectric.buildActivity(QuizActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static void pressRight(QuizActivity quiz) {
		String right = RIGHT.get(text(quiz, R.id.questionTxt));
		for (int id : ANSWER_BUTTONS) {
			View button = quiz.findViewById(id);
			// Only buttons that are shown are matched, since a hidden button can still hold text.
			if (button.isShown() && text(quiz, id).equals(right)) {
				button.performClick();
				return;
			}
		}
		// The test fails when the question is missing from RIGHT or no shown button holds its
		// answer.
		fail("No button shows " + right);
	}

	private static void answerAndContinue(QuizActivity quiz, int times) {
		for (int i = 0; i < times; i++) {
			pressRight(quiz);
			quiz.findViewById(R.id.nextBtn).performClick();
		}
	}

	/** Answers rightly until the quiz offers Finish, and returns the questions asked. */
	private static List<String> answerAll(QuizActivity quiz) {
		List<String> asked = new ArrayList<>();
		// The cap stops the loop when the quiz never shows Finish.
		while (asked.size() < 20) {
			asked.add(text(quiz, R.id.questionTxt));
			pressRight(quiz);
			// The label turns to Finish on the last question as soon as it is answered.
			if (text(quiz, R.id.nextBtn).equals("Finish"))
				break;
			quiz.findViewById(R.id.nextBtn).performClick();
		}
		return asked;
	}

}
