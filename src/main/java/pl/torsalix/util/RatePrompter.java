/*
 * Shows a series of promotional prompts, one per call, in the order of PROMPTS: rate, share,
 * support. The index comes from FlagStore's popup count, which is advanced and committed after
 * each prompt, so each prompt appears at most once and calls after the last one do nothing.
 * createPromptListener picks the positive button's action by the same index.
 */
package pl.torsalix.util;

import android.content.Context;
import android.content.DialogInterface;

import pl.torsalix.R;
import pl.torsalix.SupportActivity;

public class RatePrompter
{
    /**
     * Wrapper class for the all of the data below.
     * Centralizes the way we store all of the different string resources required in a given prompt
     */
    private static final class PromptInfo
    {
        private final int titleRes;
        private final int messageRes;
        /**
         * Every entry reuses its title string as the label of its positive button.
         */
        private final int positiveRes;

        private PromptInfo(final int titleRes, final int messageRes, final int positiveRes)
        {
            this.titleRes = titleRes;
            this.messageRes = messageRes;
            this.positiveRes = positiveRes;
        }
    }

    private static final PromptInfo[] PROMPTS =
            {
                    new PromptInfo(R.string.dialog_title_rate, R.string.dialog_msg_rate, R.string.dialog_title_rate),
                    new PromptInfo(R.string.dialog_title_share, R.string.dialog_msg_share, R.string.dialog_title_share),
                    new PromptInfo(R.string.dialog_title_support, R.string.dialog_msg_support, R.string.dialog_title_support)
            };

    /**
     * promptType must match the PROMPTS index: 0 opens the store page, 1 shares the app, 2 starts
     * SupportActivity; any other value does nothing.
     */
    private static DialogInterface.OnClickListener createPromptListener(
            final Context context, final int promptType)
    {
        return new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(final DialogInterface dialog, final int which)
            {
                switch (promptType)
                {
                    case 0:
                        DialogUtils.openStorePage(context);
                        break;
                    case 1:
                        DialogUtils.shareApp(context);
                        break;
                    case 2:
                        DialogUtils.startActivityOf(context, SupportActivity.class);
                        break;
                }
            }
        };
    }

    public static void showNextPrompt(Context context) {
        FlagStore flagStore = FlagStore.getInstance(context);
        int n = flagStore.getPopupCount();

        if (n < PROMPTS.length) {
            PromptInfo info = PROMPTS[n];
            DialogUtils.showTwoButtonDialog(context, info.titleRes, info.messageRes,
                    info.positiveRes, R.string.dialog_later, createPromptListener(context, n));
            // The count moves on as soon as the dialog is shown, whatever button is pressed, so
            // choosing "later" does not bring the same prompt back.
            flagStore.setPopupCount(n + 1);
            flagStore.saveFlags();
        }
    }
}
