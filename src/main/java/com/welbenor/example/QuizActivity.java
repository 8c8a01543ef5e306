/*
 * Runs a quiz screen that reads question lines from a string array resource, shows them one at a
 * time as four-answer, three-answer or true/false questions, and scores each tap. onCreate sizes
 * the views and starts loading an interstitial ad, then loadAllQs parses every line into newqlist
 * and createQuestion picks the current question and calls the matching setup method. Each setup
 * method shows its layout and attaches the shared listener built by loadResults. That listener
 * scores the answer, swaps to the answer layout and updates progress. It then wires the next
 * button either to retire the question and draw another or, once all are answered, to finish or
 * start over.
 */
package com.welbenor.example;

import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.Html;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

public class QuizActivity extends MainActivity {

	private InterstitialAd interstitialAd;
	/**
	 * Counts answers given across rounds; every fifth one tries to show the interstitial.
	 */
	private int adInc;
	
	private Button btnA, btnB, btnC, btnD;
	private Button btnTrue, btnFalse;
	/**
	 * Answered questions in the current round; loadAllQs zeroes it and the progress bar divides it
	 * by qlimit.
	 */
	private int qamount;

	private int score;

	private TextView qTxt;
	private TextView sTxt;
	private TextView uTxt;
	private TextView responseTxt;
	private TextView reactionTxt;
	private TextView pgTxt;
	
	private Button nextBtn;
	private Button resetBtn;
	
	private ProgressBar pgbar;
	
	RelativeLayout aLayout;
	RelativeLayout qLayout;

	/**
	 * Raw question lines, each a '|'-separated record whose first token names the question type.
	 */
	private String[] data;
	/**
	 * Questions already answered, moved here by the Continue button; newqlist keeps only those
	 * still to be asked.
	 */
	private ArrayList<QAPair> oldqlist;
	private ArrayList<QAPair> newqlist;
	private QAPair currqa;

	/**
	 * Rebuilt by loadResults for each question before the answer buttons are wired to it.
	 */
	private OnClickListener btnclick;

	// Each sound effect's player is released once it has played
	private MediaPlayer.OnCompletionListener releasePlayer = new MediaPlayer.OnCompletionListener() {
		@Override
		public void onCompletion(MediaPlayer player) {
			player.release();
		}
	};

	private String prefLabel;
	private String slabel = "";

	/**
	 * Starts as the number of raw lines, then loadAllQs replaces it with the number of questions
	 * actually parsed, which the progress and end tests use.
	 */
	private int qlimit;
	private boolean getScreenshot;

	/**
	 * Token indices from shuffleNumber: the answer indices first, then each answer's flag index in
	 * the same order.
	 */
	private ArrayList<Integer> n;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qa);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		ScreenScale ss = new ScreenScale(this);
		
		prefLabel = getString(R.string.app_name).trim();
		
		aLayout = findViewById(R.id.alayout);
		
		qTxt = findViewById(R.id.questionTxt);

		sTxt = findViewById(R.id.scoreTxt);

		btnA = findViewById(R.id.btna);
		btnB = findViewById(R.id.btnb);
		btnC = findViewById(R.id.btnc);
		btnD = findViewById(R.id.btnd);

		btnTrue = findViewById(R.id.btntrue);
		btnFalse = findViewById(R.id.btnfalse);

		nextBtn = findViewById(R.id.nextBtn);
		resetBtn = findViewById(R.id.resetBtn);

		responseTxt = findViewById(R.id.responseTxt);

		pgTxt = findViewById(R.id.progressTxt);
		pgbar = findViewById(R.id.progressBar);
				
		uTxt = findViewById(R.id.unlockTxt);
		
		// Resize based on screen
		qTxt.setTextSize(TypedValue.COMPLEX_UNIT_SP, ss.sfontSize);
		sTxt.setTextSize(TypedValue.COMPLEX_UNIT_SP, ss.sfontSize);
		btnA.setTextSize(TypedValue.COMPLEX_UNIT_SP, ss.sfontSize);
		btnB.setTextSize(TypedValue.COMPLEX_UNIT_SP, ss.sfontSize);
		btnC.setTextSize(TypedValue.COMPLEX_UNIT_SP, ss.sfontSize);
		btnD.setTextSize(TypedValue.COMPLEX_UNIT_SP, ss.sfontSize);

		responseTxt.setTextSize(TypedValue.COMPLEX_UNIT_SP, ss.lfontSize);
		pgTxt.setTextSize(TypedValue.COMPLEX_UNIT_SP, ss.sfontSize);

		qTxt.setPadding(ss.qPadLF, ss.qPadUD, ss.qPadLF, ss.qPadUD);
		
		btnA.setPadding(ss.btnPad, ss.btnPad, ss.btnPad, ss.btnPad);
		btnB.setPadding(ss.btnPad, ss.btnPad, ss.btnPad, ss.btnPad);
		btnC.setPadding(ss.btnPad, ss.btnPad, ss.btnPad, ss.btnPad);
		btnD.setPadding(ss.btnPad, ss.btnPad, ss.btnPad, ss.btnPad);

		btnD.setPadding(ss.btnPad, ss.btnPad, ss.btnPad, ss.btnPad);
		btnTrue.setPadding(ss.btnPad, ss.btnPad, ss.btnPad, ss.btnPad);
		btnFalse.setPadding(ss.btnPad, ss.btnPad, ss.btnPad, ss.btnPad);
		
		nextBtn.setPadding(ss.btnPad, ss.btnPad, ss.btnPad, ss.btnPad);
		resetBtn.setPadding(ss.btnPad, ss.btnPad, ss.btnPad, ss.btnPad);

		reactionTxt = findViewById(R.id.reactionTxt);
		Typeface fontType = Typeface.createFromAsset(getAssets(),
				"leaguegothic.otf");
		reactionTxt.setTypeface(fontType);
		reactionTxt.setTextSize(TypedValue.COMPLEX_UNIT_SP, ss.xlfontSize);
		
		// Create interstitial ad
		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId(getString(R.string.interstitial_ad_unit_id));
		
		// Loading a new ad as soon as one closes keeps one ready for the next fifth answer.
		interstitialAd.setAdListener(new AdListener() {
		    @Override
		    public void onAdClosed() {
		        requestNewInterstitial();
		    }
		});
		
		requestNewInterstitial();
		
		adInc = 0;
		
		// Must be filled before loadAllQs, which reads its length through getQLimit.
		data = getResources().getStringArray(R.array.question);
		
		// Setup questions
		loadAllQs();

	}
	
	private void requestNewInterstitial() {
		AdRequest adRequest = new AdRequest.Builder()
		    .build();
		
		interstitialAd.loadAd(adRequest);
	}
	
	private void setupMultiQA4(){
		
		// qLayout is reassigned to whichever layout is shown, so the click handler hides the right
		// one.
		qLayout = findViewById(R.id.qmlayout);
		qLayout.setVisibility(View.VISIBLE);
		
		// Set question text
		qTxt.setText(Html.fromHtml(currqa.getQuestion()));
		
		// Set button text
		btnA.setText(Html.fromHtml(currqa.getAnswerA()));
		btnB.setText(Html.fromHtml(currqa.getAnswerB()));
		btnC.setText(Html.fromHtml(currqa.getAnswerC()));
		btnD.setText(Html.fromHtml(currqa.getAnswerD()));
		
		// Restores btnA after a three-answer question hid it
		btnA.setVisibility(View.VISIBLE);
		
		// Has to run before the listeners are set, because on the first question btnclick is still
		// null until loadResults assigns it.
		loadResults();
		
		// Set button click listeners
		btnA.setOnClickListener(btnclick);
		btnB.setOnClickListener(btnclick);
		btnC.setOnClickListener(btnclick);
		btnD.setOnClickListener(btnclick);
	}
	
	private void setupMultiQA3(){
		
		qLayout = findViewById(R.id.qmlayout);
		qLayout.setVisibility(View.VISIBLE);
		
		// Set question text
		qTxt.setText(Html.fromHtml(currqa.getQuestion()));
		
		// Set button text
		btnB.setText(Html.fromHtml(currqa.getAnswerB()));
		btnC.setText(Html.fromHtml(currqa.getAnswerC()));
		btnD.setText(Html.fromHtml(currqa.getAnswerD()));
		
		// The three-answer layout uses only buttons B, C and D.
		btnA.setVisibility(View.GONE);
		
		loadResults();
		
		// btnA hidden here for being empty
		btnB.setOnClickListener(btnclick);
		btnC.setOnClickListener(btnclick);
		btnD.setOnClickListener(btnclick);
		
	}
	
	private void setupTFQA(){
		
		qLayout = findViewById(R.id.qtflayout);
		qLayout.setVisibility(View.VISIBLE);
		
		// Set question text
		qTxt.setText(Html.fromHtml(currqa.getQuestion()));
	
		loadResults();
		
		btnTrue.setOnClickListener(btnclick);
		btnFalse.setOnClickListener(btnclick);
	}
	

	/**
	 * Rebuilds both lists and zeroes score and qamount, so the reset button can call this to start
	 * over. Each entry is split on a literal '|'. A "Multi" line needs exactly 10 tokens (four
	 * answers) or 8 tokens (three answers), and a "TF" line needs exactly 3. Lines of any other
	 * shape are skipped without an error. qlimit then counts only the questions kept.
	 */
	private void loadAllQs() {

		score = 0;
		qamount = 0;
		getQLimit();
		String[] tokens;

		oldqlist = new ArrayList<QAPair>();
		newqlist = new ArrayList<QAPair>();

		// Get question list
		for (int i = 0; i < qlimit; i++) {
			// split takes a regex, so the bar sits in a character class; "TF|Sky is blue|true"
			// gives three tokens.
			tokens = data[i].split("[|]");
			
			String qtype = tokens[0].trim();
			
			// MULTI Q
			if(qtype.equalsIgnoreCase("Multi")){
				// "Multi|Q|a|b|c|d|true|false|false|false" gives 10 tokens: question at 1, answers
				// at 2 to 5, their flags at 6 to 9.
				if(tokens.length == 10){
					if (getPref("ShuffleA"))
						// Tokens 2-5 answers | 6-9 T/F flags
						n = shuffleNumber(true, 4);
					else
						n = shuffleNumber(false, 4);
					
					// Answer n.get(k) and flag n.get(k + 4) always come from the same original
					// slot, so each answer keeps its own flag after shuffling.
					newqlist.add(new QAPair(QAPair.MULTI4, tokens[1].trim(), tokens[n.get(0)].trim(),
										tokens[n.get(1)].trim(), tokens[n.get(2)].trim(), tokens[n.get(3)].trim(),
										Boolean.parseBoolean(tokens[n.get(4)].trim()),
										Boolean.parseBoolean(tokens[n.get(5)].trim()),
										Boolean.parseBoolean(tokens[n.get(6)].trim()),
										Boolean.parseBoolean(tokens[n.get(7)].trim()) ));			
				}
				else if(tokens.length == 8){
					if (getPref("ShuffleA"))
						// Tokens 2-4 answers | 5-7 T/F flags
						n = shuffleNumber(true, 3);
					else
						n = shuffleNumber(false, 3);
					
					newqlist.add(new QAPair(QAPair.MULTI3, tokens[1].trim(), tokens[n.get(0)].trim(),
										tokens[n.get(1)].trim(), tokens[n.get(2)].trim(), 
										Boolean.parseBoolean(tokens[n.get(3)].trim()),
										Boolean.parseBoolean(tokens[n.get(4)].trim()),
										Boolean.parseBoolean(tokens[n.get(5)].trim()) ));						
				}
			}
			
			// TRUE/FALSE Q
			else if( tokens.length == 3 && qtype.equalsIgnoreCase("TF")){
				newqlist.add(new QAPair(QAPair.TF, tokens[1].trim(), Boolean.parseBoolean(tokens[2].trim())));
			}
			
		}// for itr
		
		// From here qlimit is the count of kept questions, so skipped lines never count toward
		// progress.
		qlimit = newqlist.size();
		
		createQuestion(getPref("ShuffleQ"));
	}

	private void getQLimit() {
		
		qlimit = data.length;
		
	}

	private void createQuestion(boolean shuffleQ) {

		// Without shuffling the first remaining question is always taken, and since it is removed
		// after answering the questions follow the array order.
		int n = 0;
		
		// Get question
		if(shuffleQ){
			// Random draw
			Random rand = new Random();
			
			// Pick a question
			n = rand.nextInt(newqlist.size());
		}
		
		currqa = newqlist.get(n);
		
		if (!getScreenshot)
			slabel = "Score: " + score + " of " + qamount;
		else{
			// Math.random() * 50 floors to 0 through 49, so the total is 2 to 51; with 40 the
			// label reads "Score: 38 of 40".
			int randNum = (int)(Math.random() * 50.0) + 2;
			
			slabel = "Score: " + (int) (randNum * 0.97) + " of " + randNum;
		}
		
		if(currqa.getType() == QAPair.MULTI4){
			setupMultiQA4();
		}
		else if(currqa.getType() == QAPair.MULTI3){
			setupMultiQA3();
		}
		else if(currqa.getType() == QAPair.TF){
			setupTFQA();
		}
		
	}

	/**
	 * Builds token indices starting at 2 for size answers. For size 4 unshuffled it returns
	 * [2,3,4,5,6,7,8,9]. Shuffled, a draw of [4,2,5,3] gives [4,2,5,3,8,6,9,7], each flag being
	 * its answer index plus size.
	 */
	private ArrayList<Integer> shuffleNumber(boolean shuffle, int size) {
		
		int i = 0;
		ArrayList<Integer> list = new ArrayList<Integer>();
		ArrayList<Integer> n;
		
		// A | T/F
		for(i = 0; i < size; i++)
			list.add( i + 2 );
		
		if (shuffle) {
			// Shuffle
			Collections.shuffle(list);
			
			// Get just answers
			n = new ArrayList<Integer>();
			for(i = 0; i < size; i++)
				n.add(list.get(i));
			
			// Get T/F
			for(i = 0; i < size; i++)
				n.add(list.get(i) + size);
			
		}
		else{
			// Numbers (A, B, C, D | T, F)
			for(i = 0; i < size; i++)
				list.add( i+2+size );
			
			// Return numerical order
			n = list;
		}
		
		return n;
	}

	private void loadResults() {

		// The listener reads currqa, score and qamount when tapped, so the same code serves
		// whichever question is current.
		btnclick = new OnClickListener() {

			@Override
			public void onClick(View v) {
				String reactTxt;
				int reactColor;
				
				// checkAnswer is given the view id of the tapped button, so the question's type
				// decides which ids it accepts.
				if (currqa.checkAnswer(v.getId())) {
					score++;
					reactTxt = "Correct!";
					reactColor = Color.GREEN;
					
					if(getPref("SFX")){
						MediaPlayer mp = MediaPlayer.create(getApplicationContext(), R.raw.correct);
						mp.setOnCompletionListener(releasePlayer);
			            mp.start();
					}
				} else {
					reactTxt = "Sorry!";
					reactColor = Color.RED;
					
					if(getPref("SFX")){
						MediaPlayer mp = MediaPlayer.create(getApplicationContext(), R.raw.sorry);
						mp.setOnCompletionListener(releasePlayer);
			            mp.start();
					}
				}
				
				if( !getScreenshot )
					slabel = "Score: " + score + " of " + ++qamount;
				else{
					int randNum = (int)(Math.random() * 50.0) + 2;
					
					slabel = "Score: " + (int) (randNum * 0.97) + " of " + randNum;
				}
				
				// Swap to answer layout
				qLayout.setVisibility(View.GONE);
				aLayout.setVisibility(View.VISIBLE);

				// Score
				sTxt.setText(slabel);
				// Reactions
				reactionTxt.setText(reactTxt);
				reactionTxt.setTextColor(reactColor);
				// Response
				responseTxt.setText(Html.fromHtml("The answer was:\n" + currqa.getCorrectAnswer()));
				
				// Update progress bar
				int pgnum = (int) (((double)qamount / qlimit) * 100);
				pgbar.setProgress(pgnum);
				pgTxt.setText("Completed: " + pgnum + "%");
				
				// Each Continue removes one question, so newqlist is never empty when the next is
				// drawn; with qlimit 8 the eighth answer shows Finish.
				if (qamount < qlimit) {
					nextBtn.setText("Continue");
					nextBtn.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							// Load new question
							aLayout.setVisibility(View.GONE);
							// Track and remove question
							oldqlist.add(currqa);
							// Removing it means the next draw only picks from questions not yet
							// answered.
							newqlist.remove(currqa);
							createQuestion(getPref("ShuffleQ"));
						}
					});
				} 
				else {
					// End of Quiz; Allow to reset
					// Next button turns into "Finish"
					// which closes this screen
					nextBtn.setText("Finish");
					nextBtn.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							finish();
						}
					});

					// Also give the option to reset questions and score
					resetBtn.setVisibility(View.VISIBLE);
					resetBtn.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							aLayout.setVisibility(View.GONE);
							resetBtn.setVisibility(View.GONE);
							// Reset score text too
							sTxt.setText("Score: 0 of 0");
							// Reparses every line, so answers and questions are reshuffled and the
							// score and counters restart at zero.
							loadAllQs();
						}

					});
				}
				
				adInc++;
				
				// The ad shows only if loading has finished; otherwise this fifth answer passes
				// without one.
				if(adInc%5==0) {
					if (interstitialAd.isLoaded()) {
						interstitialAd.show();
					}  
				}
				
			}// onClick
		};
	}

}
