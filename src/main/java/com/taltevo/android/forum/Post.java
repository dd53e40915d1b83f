package com.taltevo.android.forum;

import com.taltevo.rest.forum.AttachmentDTO;
import com.taltevo.rest.forum.PostDTO;

import java.util.List;

/**
 * A post row of the lists; wraps the topic as the server sent it.
 */
public class Post {
    private PostDTO postDTO;

    public Post(PostDTO postDTO) {
        this.postDTO = postDTO;
    }

    public PostDTO getPostDTO() {
        return postDTO;
    }

    /**
     * The first attachment of the post, or null when it has none.
     */
    public static AttachmentDTO getPoster(PostDTO postDTO) {
        List<AttachmentDTO> attachments = postDTO == null ? null : postDTO.getAttachments();
        return attachments == null || attachments.isEmpty() ? null : attachments.get(0);
    }
}
