/*
 * Runs a quiz over the trivia_questions string array. showQuestion rebuilds the question text and
 * one button per choice, and each button's click scores the answer, advances current and calls
 * showQuestion again. Once current reaches the array's length, the score replaces the question and
 * no buttons remain.
 */
package uk.co.talvolix.trivia;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import uk.co.talvolix.wikipro.R;

/** The trivia quiz: the questions of the array trivia_questions, one at a time, then the score. */
public class Quizzes extends Activity {

	private String[] questions;
	/**
	 * Index into questions of the question on screen; it equals the length once the quiz is over.
	 */
	private int current = 0;
	private int score = 0;
	private TextView question;
	private LinearLayout choices;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.quiz);
		question = (TextView) findViewById(R.id.question);
		choices = (LinearLayout) findViewById(R.id.choices);
		questions = getResources().getStringArray(R.array.trivia_questions);
		showQuestion();
	}

	// each question is: question|index of the right choice|choices...
	private void showQuestion() {
		// Clears the previous question's buttons, on the score screen too.
		choices.removeAllViews();
		if (current == questions.length) {
			question.setText("Your score: " + score + " of " + questions.length);
			return;
		}
		final String[] parts = questions[current].split("\\|");
		// For "Q|1|A|B|C", right is 1 and the buttons are A, B and C with choices 0, 1 and 2, so
		// only B scores; a wrong click names parts[right + 2], here B.
		final int right = Integer.parseInt(parts[1]);
		question.setText(parts[0]);
		for (int i = 2; i < parts.length; i++) {
			final int choice = i - 2;
			Button button = new Button(this);
			button.setText(parts[i]);
			button.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (choice == right) {
						score++;
						Toast.makeText(Quizzes.this, "Right!", Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(Quizzes.this, "Wrong: the answer is " + parts[right + 2], Toast.LENGTH_SHORT).show();
					}
					current++;
					showQuestion();
				}
			});
			choices.addView(button);
		}
	}
}
