/*
 * Builds a card repository from a local store and a remote store, each given the component's
 * application context and its own new AppExecutors.
 */
package melvafen.mason.com.card.data;

import com.billy.cc.core.component.CC;

import melvafen.mason.com.base.util.AppExecutors;
import melvafen.mason.com.card.data.local.LocalCardDataRepository;
import melvafen.mason.com.card.data.remote.RemoteCardDataRepository;

public class Injection {
    public static CardDataRepository provideCardDataRepository() {
        return new CardDataRepository(new LocalCardDataRepository(CC.getApplication(), new AppExecutors()),
                RemoteCardDataRepository.getInstance(CC.getApplication(), new AppExecutors()));
    }
}
