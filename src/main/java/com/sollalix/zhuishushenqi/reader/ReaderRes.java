package com.sollalix.zhuishushenqi.reader;

import com.sollalix.zhuishushenqi.R;

/** Drawable and colour ids of SettingWidget, one set per background type (2, 3, 6, 10) and one for night. */
final class ReaderRes {
    static final int autoReadCloseIcon = R.drawable.rt_autoreadcloseicon, autoReadCloseIcon10 = R.drawable.rt_autoreadcloseicon10,
            autoReadCloseIcon2 = R.drawable.rt_autoreadcloseicon2, autoReadCloseIcon3 = R.drawable.rt_autoreadcloseicon3,
            autoReadCloseIcon6 = R.drawable.rt_autoreadcloseicon6, autoReadCloseIconNight = R.drawable.rt_autoreadcloseiconnight;
    static final int autoReadOpenIcon = R.drawable.rt_autoreadopenicon, autoReadOpenIcon10 = R.drawable.rt_autoreadopenicon10,
            autoReadOpenIcon2 = R.drawable.rt_autoreadopenicon2, autoReadOpenIcon3 = R.drawable.rt_autoreadopenicon3,
            autoReadOpenIcon6 = R.drawable.rt_autoreadopenicon6, autoReadOpenIconNight = R.drawable.rt_autoreadopeniconnight;
    static final int bgOption10Icon = R.drawable.rt_bgoption10icon, bgOption10IconType4 = R.drawable.rt_bgoption10icontype4,
            bgOption2Icon = R.drawable.rt_bgoption2icon, bgOption2IconType4 = R.drawable.rt_bgoption2icontype4,
            bgOption3Icon = R.drawable.rt_bgoption3icon, bgOption3IconType4 = R.drawable.rt_bgoption3icontype4,
            bgOption6Icon = R.drawable.rt_bgoption6icon, bgOption6IconType4 = R.drawable.rt_bgoption6icontype4;
    static final int bigIcon10 = R.drawable.rt_bigicon10, bigIcon2 = R.drawable.rt_bigicon2, bigIcon3 = R.drawable.rt_bigicon3,
            bigIcon6 = R.drawable.rt_bigicon6, bigIconNight = R.drawable.rt_bigiconnight;
    static final int bigIconSelected10 = R.drawable.rt_bigiconselected10, bigIconSelected2 = R.drawable.rt_bigiconselected2,
            bigIconSelected3 = R.drawable.rt_bigiconselected3, bigIconSelected6 = R.drawable.rt_bigiconselected6,
            bigIconSelectedNight = R.drawable.rt_bigiconselectednight;
    static final int brightMaxIcon10 = R.drawable.rt_brightmaxicon10, brightMaxIcon2 = R.drawable.rt_brightmaxicon2,
            brightMaxIcon3 = R.drawable.rt_brightmaxicon3, brightMaxIcon6 = R.drawable.rt_brightmaxicon6,
            brightMaxIconNight = R.drawable.rt_brightmaxiconnight;
    static final int brightMinIcon10 = R.drawable.rt_brightminicon10, brightMinIcon2 = R.drawable.rt_brightminicon2,
            brightMinIcon3 = R.drawable.rt_brightminicon3, brightMinIcon6 = R.drawable.rt_brightminicon6,
            brightMinIconNight = R.drawable.rt_brightminiconnight;
    static final int brightnessProgress10 = R.drawable.rt_brightnessprogress10, brightnessProgress2 = R.drawable.rt_brightnessprogress2,
            brightnessProgress3 = R.drawable.rt_brightnessprogress3, brightnessProgress6 = R.drawable.rt_brightnessprogress6,
            brightnessProgressNight = R.drawable.rt_brightnessprogressnight;
    static final int brightnessThumb10 = R.drawable.rt_brightnessthumb10, brightnessThumb2 = R.drawable.rt_brightnessthumb2,
            brightnessThumb3 = R.drawable.rt_brightnessthumb3, brightnessThumb6 = R.drawable.rt_brightnessthumb6,
            brightnessThumbNight = R.drawable.rt_brightnessthumbnight;
    static final int decreaseIcon10 = R.drawable.rt_decreaseicon10, decreaseIcon2 = R.drawable.rt_decreaseicon2,
            decreaseIcon3 = R.drawable.rt_decreaseicon3, decreaseIcon6 = R.drawable.rt_decreaseicon6,
            decreaseIconNight = R.drawable.rt_decreaseiconnight;
    static final int fontSetIcon10 = R.drawable.rt_fontseticon10, fontSetIcon2 = R.drawable.rt_fontseticon2,
            fontSetIcon3 = R.drawable.rt_fontseticon3, fontSetIcon6 = R.drawable.rt_fontseticon6,
            fontSetIconNight = R.drawable.rt_fontseticonnight;
    static final int increaseIcon10 = R.drawable.rt_increaseicon10, increaseIcon2 = R.drawable.rt_increaseicon2,
            increaseIcon3 = R.drawable.rt_increaseicon3, increaseIcon6 = R.drawable.rt_increaseicon6,
            increaseIconNight = R.drawable.rt_increaseiconnight;
    static final int middleIcon10 = R.drawable.rt_middleicon10, middleIcon2 = R.drawable.rt_middleicon2,
            middleIcon3 = R.drawable.rt_middleicon3, middleIcon6 = R.drawable.rt_middleicon6,
            middleIconNight = R.drawable.rt_middleiconnight;
    static final int middleIconSelected10 = R.drawable.rt_middleiconselected10, middleIconSelected2 = R.drawable.rt_middleiconselected2,
            middleIconSelected3 = R.drawable.rt_middleiconselected3, middleIconSelected6 = R.drawable.rt_middleiconselected6,
            middleIconSelectedNight = R.drawable.rt_middleiconselectednight;
    static final int moreIcon10 = R.drawable.rt_moreicon10, moreIcon2 = R.drawable.rt_moreicon2, moreIcon3 = R.drawable.rt_moreicon3,
            moreIcon6 = R.drawable.rt_moreicon6, moreIconNight = R.drawable.rt_moreiconnight;
    static final int panelColor10 = R.color.rt_panelcolor10, panelColor2 = R.color.rt_panelcolor2, panelColor3 = R.color.rt_panelcolor3,
            panelColor6 = R.color.rt_panelcolor6, panelColorNight = R.color.rt_panelcolornight;
    static final int protectEyeOffIcon10 = R.drawable.rt_protecteyeofficon10, protectEyeOffIcon2 = R.drawable.rt_protecteyeofficon2,
            protectEyeOffIcon3 = R.drawable.rt_protecteyeofficon3, protectEyeOffIcon6 = R.drawable.rt_protecteyeofficon6,
            protectEyeOffIconNight = R.drawable.rt_protecteyeofficonnight;
    static final int protectEyeOnIcon10 = R.drawable.rt_protecteyeonicon10, protectEyeOnIcon2 = R.drawable.rt_protecteyeonicon2,
            protectEyeOnIcon3 = R.drawable.rt_protecteyeonicon3, protectEyeOnIcon6 = R.drawable.rt_protecteyeonicon6,
            protectEyeOnIconNight = R.drawable.rt_protecteyeoniconnight;
    static final int simplifiedIcon10 = R.drawable.rt_simplifiedicon10, simplifiedIcon2 = R.drawable.rt_simplifiedicon2,
            simplifiedIcon3 = R.drawable.rt_simplifiedicon3, simplifiedIcon6 = R.drawable.rt_simplifiedicon6,
            simplifiedIconNight = R.drawable.rt_simplifiediconnight;
    static final int smallIcon10 = R.drawable.rt_smallicon10, smallIcon2 = R.drawable.rt_smallicon2, smallIcon3 = R.drawable.rt_smallicon3,
            smallIcon6 = R.drawable.rt_smallicon6, smallIconNight = R.drawable.rt_smalliconnight;
    static final int smallIconSelected10 = R.drawable.rt_smalliconselected10, smallIconSelected2 = R.drawable.rt_smalliconselected2,
            smallIconSelected3 = R.drawable.rt_smalliconselected3, smallIconSelected6 = R.drawable.rt_smalliconselected6,
            smallIconSelectedNight = R.drawable.rt_smalliconselectednight;
    static final int systemBrightnessBg10 = R.drawable.rt_systembrightnessbg10, systemBrightnessBg2 = R.drawable.rt_systembrightnessbg2,
            systemBrightnessBg3 = R.drawable.rt_systembrightnessbg3, systemBrightnessBg6 = R.drawable.rt_systembrightnessbg6,
            systemBrightnessBgNight = R.drawable.rt_systembrightnessbgnight;
    static final int systemBrightnessTextColor10 = R.color.rt_systembrightnesstextcolor10,
            systemBrightnessTextColor2 = R.color.rt_systembrightnesstextcolor2,
            systemBrightnessTextColor3 = R.color.rt_systembrightnesstextcolor3,
            systemBrightnessTextColor6 = R.color.rt_systembrightnesstextcolor6,
            systemBrightnessTextColorNight = R.color.rt_systembrightnesstextcolornight;
    static final int textSizeColor10 = R.color.rt_textsizecolor10, textSizeColor2 = R.color.rt_textsizecolor2,
            textSizeColor3 = R.color.rt_textsizecolor3, textSizeColor6 = R.color.rt_textsizecolor6,
            textSizeColorNight = R.color.rt_textsizecolornight;
    static final int traditionalIcon10 = R.drawable.rt_traditionalicon10, traditionalIcon2 = R.drawable.rt_traditionalicon2,
            traditionalIcon3 = R.drawable.rt_traditionalicon3, traditionalIcon6 = R.drawable.rt_traditionalicon6,
            traditionalIconNight = R.drawable.rt_traditionaliconnight;
}
