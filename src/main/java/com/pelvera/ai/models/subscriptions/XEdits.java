/*
 * Carries two edit counts, user edits and artist edits, which Gson reads from the xEdits JSON
 * object; each is a boxed Integer that is null when its key is missing.
 */
package com.pelvera.ai.models.subscriptions;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class XEdits {

@SerializedName("userEdits")
@Expose
private Integer userEdits;
@SerializedName("artistEdits")
@Expose
private Integer artistEdits;

public Integer getArtistEdits() {
return artistEdits;
}

public void setArtistEdits(Integer artistEdits) {
this.artistEdits = artistEdits;
}

public Integer getUserEdits() {
return userEdits;
}

public void setUserEdits(Integer userEdits) {
this.userEdits = userEdits;
}

}
