/*
 * Checks that the trivia menu item and a trivia link in a page both start Quizzes, then plays the
 * quiz started from the menu. It answers one question right and one wrong, then answers the rest
 * right by reading each answer's index from the same array, and ends on the score with no buttons
 * left.
 */
package uk.co.talvolix.trivia;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import uk.co.talvolix.wikipro.R;
import uk.co.talvolix.wikipro.wikipedia;

@RunWith(RobolectricTestRunner.class)
public class QuizzesTest {

	@Test
	public void quizTellsRightAndWrongThenTheScore() {
		wikipedia main = Robolectric.buildActivity(wikipedia.class, new Intent(Intent.ACTION_MAIN)).setup().get();
		main.onOptionsItemSelected(new RoboMenuItem(R.id.trivia));
		Intent fromMenu = shadowOf(main).getNextStartedActivity();
		WebView webView = (WebView) main.findViewById(R.id.webview);
		// The page's WebViewClient intercepts the link, and it must start Quizzes too.
		shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "http://www.wikihome.example/app_trivia");
		assertEquals(Quizzes.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		Quizzes quiz = Robolectric.buildActivity(Quizzes.class, fromMenu).setup().get();
		TextView question = (TextView) quiz.findViewById(R.id.question);
		LinearLayout choices = (LinearLayout) quiz.findViewById(R.id.choices);
		String[] questions = quiz.getResources().getStringArray(R.array.trivia_questions);
		assertEquals("Which is the largest planet of the Solar System?", question.getText().toString());
		assertEquals("Jupiter", ((TextView) choices.getChildAt(1)).getText().toString());

		// Child 1 is the second choice, so the first question's answer index must be 1, Jupiter;
		// on the second question the same child must be wrong.
		choices.getChildAt(1).performClick();
		assertEquals("Right!", ShadowToast.getTextOfLatestToast());
		assertEquals("Who painted the Mona Lisa?", question.getText().toString());
		choices.getChildAt(1).performClick();
		assertEquals("Wrong: the answer is Leonardo da Vinci", ShadowToast.getTextOfLatestToast());

		for (int i = 2; i < questions.length; i++) {
			// A button's child index equals its choice index, so the stored index clicks the right
			// answer.
			choices.getChildAt(Integer.parseInt(questions[i].split("\\|")[1])).performClick();
		}
		// Only the second question was missed, so the score is one less than the number of
		// questions.
		assertEquals("Your score: " + (questions.length - 1) + " of " + questions.length, question.getText().toString());
		assertEquals(0, choices.getChildCount());
	}
}
