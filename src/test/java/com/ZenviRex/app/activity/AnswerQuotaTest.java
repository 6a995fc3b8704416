/*
 * Checks quota handling on questionnaire 1003. setUp posts two completed answers as user 100777
 * through the web service, opens the questionnaire, and waits until the synchronisation has stored
 * Quota as 1|0. Choosing item 1 of Q1 then ends the answer at once, while item 2 goes on to page
 * 2.
 */
package com.ZenviRex.app.activity;

import static org.junit.Assert.assertEquals;

import com.ZenviRex.app.BackendTest;
import com.ZenviRex.app.R;
import com.ZenviRex.app.Screens;
import com.ZenviRex.app.sync.WebServiceClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AnswerQuotaTest extends BackendTest {

	private AnswerActivity answer;

	/** Two other people have completed 1003 as men: its first quota (men, 2) is full after the list synchronised. */
	@Before
	public void setUp() {
		AnswerSteps.signIn();
		MainActivity main = AnswerSteps.mainList();
		String complete = "<answer questionnaireId='1003' status='1'><result questionId='100301' result='1'/></answer>";
		new WebServiceClient(main).call("PutAnswerAndResults", new String[] {"userId", "xml" },
				new String[] {"100777", "<root>" + complete + complete + "</root>" });
		answer = AnswerSteps.open(main, "新能源汽车购买意向调查");
		// Polled after open because the quota arrives with a background synchronisation.
		Screens.waitFor(() -> "1|0".equals(AnswerSteps.query("SELECT Quota FROM Questionnaires WHERE QuestionnaireId = 1003")));
	}

	@Test
	public void fetchedFullQuotaEndsTheAnswerWithItsQuotaStatus() {
		AnswerSteps.check(answer, "100301_1_0");
		AnswerSteps.next(answer);

		Screens.waitFor(() -> Screens.texts(answer).contains(answer.getString(R.string.not_win_bonus)));
		// The quota end gives status -100 and no bonus.
		assertEquals("-100", AnswerSteps.query("SELECT Status FROM Answers WHERE _id = ?", Integer.toString(answer.answerId)));
		assertEquals("0", AnswerSteps.query("SELECT Bonus FROM Answers WHERE _id = ?", Integer.toString(answer.answerId)));
	}

	@Test
	public void quotaNotFullGoesOnToTheNextPage() {
		AnswerSteps.check(answer, "100301_2_1");
		AnswerSteps.next(answer);

		assertEquals(2, answer.currentPage);
		// 102 is the same in-progress status as after page 1 in AnswerFlowTest.
		assertEquals("102", AnswerSteps.query("SELECT Status FROM Answers WHERE _id = ?", Integer.toString(answer.answerId)));
	}
}
