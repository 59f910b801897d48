/*
 * Writes one contact apply record to ContactsStore; EaseContactListener runs it on the task
 * executor after marking an apply accepted.
 */
package melmera.sport.lemonrunning.easechat;

import melmera.been.ContactsApply;
import melmera.store.ContactsStore;

class SaveContactApplyTask implements Runnable {

        final EaseContactListener owner;
        final ContactsApply apply;

        SaveContactApplyTask(EaseContactListener listener, ContactsApply apply) {
            this.owner = listener;
            this.apply = apply;
        }

        @Override
        public void run() {
            ContactsStore.getInstance().saveApply(apply);
        }
    }
