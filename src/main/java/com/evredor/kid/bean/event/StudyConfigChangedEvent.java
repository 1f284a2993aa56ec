/*
 * Event reporting which of three study settings changed: speaker, pinyin and sentence display. The
 * constructor sets all three flags together, and each can be changed afterwards through its
 * setter. A receiver therefore sees the values as they are when it reads them.
 */
package com.evredor.kid.bean.event;

public class StudyConfigChangedEvent
{
    private boolean speakerChanged;
    private boolean pinyinChanged;
    private boolean showSentenceChanged;
    
    /**
     * Argument order is speaker, pinyin, then sentence display; swapping two booleans still
     * compiles, so check call sites.
     */
    public StudyConfigChangedEvent(boolean speakerChanged, boolean pinyinChanged, boolean showSentenceChanged)
    {
        this.speakerChanged = speakerChanged;
        this.pinyinChanged = pinyinChanged;
        this.showSentenceChanged = showSentenceChanged;
    }

    public boolean isSpeakerChanged()
    {
        return speakerChanged;
    }

    public void setSpeakerChanged(boolean speakerChanged)
    {
        this.speakerChanged = speakerChanged;
    }

    public boolean isPinyinChanged()
    {
        return pinyinChanged;
    }

    public void setPinyinChanged(boolean pinyinChanged)
    {
        this.pinyinChanged = pinyinChanged;
    }

    public boolean isShowSentenceChanged()
    {
        return showSentenceChanged;
    }

    public void setShowSentenceChanged(boolean showSentenceChanged)
    {
        this.showSentenceChanged = showSentenceChanged;
    }
    
}
