/*
 * Declares the home screen's presenter and view contract. The presenter adds carousel loading to
 * the information loading it inherits, and the view gains callbacks for the carousel list or the
 * error that replaced it.
 */
package com.zenvenex.renfu.home.presenter;

import com.zenvenex.renfu.presenter.information.InformationContract;
import com.zenvenex.renfu.ui.module.CarouselFigure;

import java.util.ArrayList;

public interface HomeContract extends InformationContract {

	void loadCarousel();

	interface HomeView extends InformationContract.InformationView {

		void showCarousel(ArrayList<CarouselFigure.CarouselFigureContent> carousels);

		void showCarouselError(Throwable error);
	}
}
