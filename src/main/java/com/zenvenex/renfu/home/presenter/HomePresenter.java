/*
 * Drives the home screen by turning two network requests into view callbacks. loadCarousel and
 * loadInformation each build a one-off BaseObserver and hand it to the RequestManager singleton.
 * On success the observer unwraps the response bean into a list for the view, and a failure goes
 * to the matching error callback. Every callback checks the view for null, so a presenter built
 * with a null view still issues requests but reports nothing.
 */
package com.zenvenex.renfu.home.presenter;

import android.content.Context;

import com.zenvenex.renfu.api.RequestManager;
import com.zenvenex.renfu.ui.module.CarouselFigure;
import com.zenvenex.renfu.ui.module.InformationBean;
import com.ralrotra.network.retrofit.BaseObserver;

public class HomePresenter implements HomeContract {

	private HomeView view;

	private Context context;

	public HomePresenter(HomeView view, Context context) {
		this.view = view;
		this.context = context;
	}

	@Override
	public void loadCarousel() {
		BaseObserver observer = new BaseObserver() {
			@Override public void onNext(Object o) {
				// The response is cast without a check, so this relies on getCarouselFigureList
				// delivering a CarouselFigure; any other type would throw ClassCastException here.
				handleCarousel((CarouselFigure) o);
			}

			@Override public void onError(Throwable e) {
				if (view != null) {
					view.showCarouselError(e);
				}
			}
		};
		RequestManager.getInstance(context).getCarouselFigureList(observer);
	}

	private void handleCarousel(CarouselFigure carouselFigure) {
		if (view != null) {
			view.showCarousel(carouselFigure.getCarouselFigureList());
		}
	}

	@Override
	public void loadInformation(String pageSize, String pageNumber) {
		BaseObserver observer = new BaseObserver() {
			@Override public void onNext(Object o) {
				handleInformation((InformationBean) o);
			}

			@Override public void onError(Throwable e) {
				if (view != null) {
					view.onError(e);
				}
			}
		};
		// pageSize and pageNumber are passed through unchanged and no paging state is kept here,
		// so the caller must track which page comes next.
		RequestManager.getInstance(context).getHotInformationList(pageSize, pageNumber, observer);
	}

	private void handleInformation(InformationBean data) {
		if (view != null) {
			view.onInformationLoaded(data.getHotInformationList());
		}
	}
}
