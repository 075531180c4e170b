/*
 * Click listener for TutorialActivity: id 0 finishes it, and id 1 shows the next step or finishes
 * once the steps run out.
 */
package unnamed;

import android.view.View;

import co.lanteren.repost.activities.TutorialActivity;

public final
class TutorialClickListener implements
        View.OnClickListener {
    public final int id;
    public final Object target;

    @Override
    public final void onClick(View v) {
        switch (id) {
            case 0:
                ((TutorialActivity) this.target).finish();
                break;
            case 1:
                TutorialActivity tutorialActivity = (TutorialActivity) this.target;
                // currentStep is incremented before it is shown. With 3 step texts and currentStep
                // 2, a click shows step 3, and the next click finishes because 3 is not below 3.
                if (tutorialActivity.currentStep < tutorialActivity.stepTexts.size()) {
                    tutorialActivity.showStep(++tutorialActivity.currentStep);
                } else {
                    ((TutorialActivity) this.target).finish();
                }
                break;
            default:
                throw null;
        }
    }

    public TutorialClickListener(int i, Object obj) {
        id = i;
        target = obj;
    }
}
