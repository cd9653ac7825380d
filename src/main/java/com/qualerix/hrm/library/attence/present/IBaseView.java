package com.qualerix.hrm.library.attence.present;

/**
 * Common marker type for every screen handed to a presenter. The presenters keep the screen as an
 * IBaseView and deliver each result only to the more specific view interface it implements.
 */
public interface IBaseView {
}
