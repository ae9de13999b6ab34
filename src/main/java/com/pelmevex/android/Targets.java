package com.pelmevex.android;

/**
 * This interface lists tokens that developers can use to change the look of their ads.
 * All variables are passed to the button component.
 * 
 *
 */
public interface Targets{
	
	/**
	 * The name of the game to be passed to the button and templates
	 */
	String GAME_NAME = "gameName";
	/**
	 * Title of the controller, appears on top before reward and achievement
	 */
	String TITLE     = "title";
	/**
	 * Text appearing before the ad is shown. Appears on ad button
	 */
	String ENTICE_TEXT  = "enticeText";
	/**
	 * Text appering before final ad is shown
	 */
	String CONFIRM_TEXT = "confirmText";
	/**
	 * The asset URL that points to the button style that developers are designing.
	 */
	String MB_BUTTON = "useMBbutton";
	/**
	 * Flag activating the optin dialog.
	 */
	String SHOW_CONFIRMATION = "showConfirmation";
	/**
	 * App ID for Facebook access. 
	 */
	String FACEBOOK_APP_ID = "facebookAppId";
	/**
	 * Text appearing over the game name in the reward section
	 */
	String REWARD_TEXT = "rewardText";
	/**
	 * Icon pulled from server to be color-ized, appearing above reward text in reward section.
	 * 
	 */
	String REWARD_ITEM = "rewardIcon";
	/**
	 * Text appearing above the game name in the Achievement section. the text should give mechanism for achievement. example: complete level 3 on easy.
	 */
	String ACHIEVEMENT_TEXT   = "achievementText";
	
	/**
	 * text to appear on throbber during loading
	 */
	String LOADING_TEXT = "loadingText";
	/**
	 * text to appear before the sale pitch
	 */
	String OPTIN_BUTTON_TEXT = "optinbuttonText";
	
	/**
	 * Text to appear on the "rescue ad", a mini ad with some text and a button -- a rescue if you will. use this on scoreboards 
	 */
	String RESCUE_TEXT = "rescueText";
	/**
	 * Title for rescueAd above the rescue text. 
	 */
	String RESCUE_TITLE = "rescueTitle";
	
	/**
	 * string naming the adunit, variable MUST be included on load all other targets are optional. 
	 */
	String AD_UNIT = "adunit";
	
	
	
	

}
